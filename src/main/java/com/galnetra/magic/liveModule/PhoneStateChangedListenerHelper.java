/*
 * Registers itself with TelephonyManager for call-state changes, and unregisters by listening to
 * LISTEN_NONE with the same object. Each state is passed on as it arrives, and nothing is
 * remembered between states.
 */
package com.galnetra.magic.liveModule;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Tells the push screen when the phone rings and when the call's state changes after that
 * (answered, or back to idle: hung up).
 */
public final class PhoneStateChangedListenerHelper extends PhoneStateListener {
    private OnAnswerChangedListener mListener;

    public void register(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public void unregister(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
    }

    public void setOnAnswerChangedListener(OnAnswerChangedListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        // Without a listener the state is dropped, not kept for later.
        if (mListener == null) {
            return;
        }
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            mListener.onCallRinging();
        } else {
            // Only idle counts as a hang-up, and off-hook gives false. Nothing here tracks whether
            // a ring came first, so an idle report reaches the listener as a hang-up either way.
            mListener.onAnswerChanged(state == TelephonyManager.CALL_STATE_IDLE);
        }
    }

    public interface OnAnswerChangedListener {
        void onAnswerChanged(boolean isHangUp);

        void onCallRinging();
    }
}
