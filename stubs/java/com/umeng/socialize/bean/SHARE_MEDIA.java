package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share library: a small working replacement with only the members this
 * app calls. The share targets the app offers.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
