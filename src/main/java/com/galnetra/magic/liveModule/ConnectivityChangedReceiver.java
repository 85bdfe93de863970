/*
 * Any broadcast it is registered for runs the same check, because the intent's action is never
 * looked at. Nothing happens while no pusher is attached or while getAPNType reports NO_NETWORK.
 * The URL used is whatever setPushUrl last stored, so it must be set before a reconnect can
 * succeed.
 */
package com.galnetra.magic.liveModule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alivc.live.pusher.AlivcLivePushStats;
import com.alivc.live.pusher.AlivcLivePusher;
import com.galnetra.magic.liveModule.utils.NetworkUtilKt;

/**
 * When the device's network comes back during a push, asks the attached pusher to reconnect to the
 * push URL.
 */
public final class ConnectivityChangedReceiver extends BroadcastReceiver {
    private AlivcLivePusher mLivePusher;
    private String pushUrl;

    public void attachLivePusher(AlivcLivePusher livePusher) {
        this.mLivePusher = livePusher;
    }

    public void detachLivePusher() {
        this.mLivePusher = null;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mLivePusher == null || NetworkUtilKt.getAPNType(context) == NetworkUtilKt.NO_NETWORK) {
            return;
        }
        AlivcLivePushStats status = mLivePusher.getCurrentStatus();
        // Any other status is left alone, so a broadcast never starts a push that was not already
        // running or paused.
        if (status == AlivcLivePushStats.PUSHED || status == AlivcLivePushStats.PAUSED) {
            mLivePusher.reconnectPushAsync(pushUrl);
        }
    }
}
