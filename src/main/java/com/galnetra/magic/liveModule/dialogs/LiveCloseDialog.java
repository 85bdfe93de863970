package com.galnetra.magic.liveModule.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.galnetra.magic.liveModule.R;

/**
 * Ends a live. Asked by the user, it offers cancel and confirm; when the live was ended for it
 * (setOnOkShow), it tells why and offers only OK, which can't be dismissed otherwise.
 */
public final class LiveCloseDialog extends DialogFragment {
    private String mTitle;
    private String mMessage;
    private boolean isOkShow;
    private OnLiveCloseClickListener mListener;

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    public void setOnOkShow(boolean okShow) {
        this.isOkShow = okShow;
    }

    public void setOnLiveCloseClickListener(OnLiveCloseClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(mTitle)
                .setMessage(mMessage != null ? mMessage : getString(R.string.live_module_close_msg));
        if (isOkShow) {
            setCancelable(false);
            builder.setPositiveButton(R.string.live_module_ok, (dialog, which) -> {
                if (mListener != null) {
                    mListener.onLiveClose();
                }
            });
        } else {
            builder.setPositiveButton(R.string.live_module_confirm, (dialog, which) -> {
                if (mListener != null) {
                    mListener.onLiveCloseClick();
                }
            }).setNegativeButton(R.string.live_module_cancel, (dialog, which) -> {
                if (mListener != null) {
                    mListener.onLiveCloseCancel();
                }
            });
        }
        return builder.create();
    }

    public interface OnLiveCloseClickListener {
        /** OK on a live that was ended for the user. */
        void onLiveClose();

        void onLiveCloseCancel();

        /** Confirm: the user ends the live. */
        void onLiveCloseClick();
    }
}
