/*
 * Keeps a static store of the social sharing channels the app registers and passes each channel's
 * key and secret to the social SDK's PlatformConfig. It also holds a login sync flag that
 * NormalActivity reads.
 */
package com.evranix.views;

import com.google.common.collect.Lists;
import com.evranix.views.socialize.SocialChannel;
import com.umeng.socialize.PlatformConfig;

import java.util.List;

public class ViewsConfig {
    private static List<SocialChannel> socialChannels = Lists.newArrayList();
    /**
     * Defaults to true, so the login sync handler is registered unless it is turned off before the
     * activity builds its handlers.
     */
    public static Boolean loginInfoSync = true;

    public static void setSocialConfig(SocialChannel channel, String key, String secret) {

        // Keeps the list free of duplicates, so registering a channel again only updates its key
        // and secret.
        if (socialChannels.indexOf(channel) < 0) {
            socialChannels.add(channel);
        }

        // Registering Weixin also adds WeixinCycle, which shares its key and secret. Example:
        // registering Weixin and then QQ gives the list Weixin, WeixinCycle, QQ.
        if (channel == SocialChannel.Weixin) {
            PlatformConfig.setWeixin(key, secret);
            if(socialChannels.indexOf(SocialChannel.WeixinCycle)<0) {
                socialChannels.add(SocialChannel.WeixinCycle);
            }
        }
        else if (channel == SocialChannel.Weibo) {
            PlatformConfig.setSinaWeibo(key, secret);
        }
        else if (channel == SocialChannel.QQ) {
            PlatformConfig.setQQZone(key, secret);
        }
    }

    public static List<SocialChannel> getSocialChannels() {
        // Returns the stored list itself, so a caller's changes alter the registered channels.
        return socialChannels;
    }

    public static void setLoginInfoSync(Boolean sync) {
        loginInfoSync = sync;
    }

    public static Boolean getLoginInfoSync() {
        return loginInfoSync;
    }
}
