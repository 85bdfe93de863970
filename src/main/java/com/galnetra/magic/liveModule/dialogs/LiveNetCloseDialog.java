package com.galnetra.magic.liveModule.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.galnetra.magic.liveModule.R;

/**
 * The push lost its connection: retry asks for a reconnect and leaves the dialog up, for the screen
 * dismisses it when the reconnect succeeds.
 */
public final class LiveNetCloseDialog extends DialogFragment {
    private LiveNetListener mListener;

    public void setLiveNetListener(LiveNetListener listener) {
        this.mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.live_module_live_network_disconnection)
                .setMessage(R.string.live_module_net_retry_msg)
                .setPositiveButton(R.string.live_module_retry, null)
                .create();
        dialog.setOnShowListener(shown -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onNetworkRetry();
            }
        }));
        return dialog;
    }

    public interface LiveNetListener {
        void onNetworkRetry();
    }
}
