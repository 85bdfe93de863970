// Stand-in for UMeng's ShareAction (com.umeng.socialize): reaches no other app. share() reports to
// the listener at once: an error when the platform's app is not installed, when shareInit set no
// app key for it, or (QQ) when no provider of this app serves the FileProvider authority set for
// it; a result otherwise.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        if (callback == null) {
            return;
        }
        String fault = null;
        if (!UMShareAPI.isInstalled(activity, platform)) {
            fault = platform + " is not installed";
        } else if (PlatformConfig.appKeys.get(platform) == null) {
            fault = "no app key set for " + platform;
        } else if (platform == SHARE_MEDIA.QQ && (PlatformConfig.qqFileProvider == null
                || activity.getPackageManager().resolveContentProvider(PlatformConfig.qqFileProvider, 0) == null)) {
            fault = "no provider serves " + PlatformConfig.qqFileProvider;
        }
        if (fault == null) {
            callback.onResult(platform);
        } else {
            callback.onError(platform, new Throwable(fault));
        }
    }
}
