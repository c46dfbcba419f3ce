package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Umeng share SDK's PlatformConfig (not served by any registry): keeps each platform's app key and secret. */
public class PlatformConfig {
    private static final Map<String, String[]> KEYS = new HashMap<String, String[]>();

    public static void setWeixin(String key, String secret) {
        KEYS.put("weixin", new String[] {key, secret});
    }

    public static void setSinaWeibo(String key, String secret) {
        KEYS.put("sina", new String[] {key, secret});
    }

    public static void setQQZone(String key, String secret) {
        KEYS.put("qzone", new String[] {key, secret});
    }
}
