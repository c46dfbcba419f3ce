/*
 * Sharing channels; app setup gives some of them a key and secret.
 */
package com.evranix.views.socialize;

/**
 * 分享渠道
 */
public enum SocialChannel {
    Weixin,
    WeixinCycle,
    Weibo,
    QQ
}
