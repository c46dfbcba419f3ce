package com.umeng.socialize.bean;

/** Stand-in for the Umeng share SDK's SHARE_MEDIA (not served by any registry): share targets with their app package and display name. */
public enum SHARE_MEDIA {
    SINA("com.sina.weibo", "新浪微博"),
    WEIXIN("com.tencent.mm", "微信"),
    WEIXIN_CIRCLE("com.tencent.mm", "微信朋友圈"),
    QQ("com.tencent.mobileqq", "QQ");

    private final String packageName;
    private final String displayName;

    SHARE_MEDIA(String packageName, String displayName) {
        this.packageName = packageName;
        this.displayName = displayName;
    }

    /** Android package of the app that shares to this platform. */
    public String getPackageName() {
        return packageName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
