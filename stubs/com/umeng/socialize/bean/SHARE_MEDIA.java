// Stand-in for UMeng's share platforms (com.umeng.socialize): the ones this app shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    DINGTALK,
    QQ
}
