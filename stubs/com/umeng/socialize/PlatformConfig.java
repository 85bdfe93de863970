// Stand-in for UMeng's platform settings (com.umeng.socialize): keeps each platform's app key and
// the FileProvider authority through which QQ is handed files, for ShareAction to check.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {
    static final Map<SHARE_MEDIA, String> appKeys = new EnumMap<>(SHARE_MEDIA.class);
    static String qqFileProvider;

    public static void setWeixin(String appKey, String appSecret) {
        appKeys.put(SHARE_MEDIA.WEIXIN, appKey);
    }

    public static void setDing(String appKey) {
        appKeys.put(SHARE_MEDIA.DINGTALK, appKey);
    }

    public static void setQQZone(String appKey, String appSecret) {
        appKeys.put(SHARE_MEDIA.QQ, appKey);
    }

    public static void setQQFileProvider(String authority) {
        qqFileProvider = authority;
    }
}
