/*
 * Static helpers for gateway requests: one reads the session id from stored HTTP cookies, the
 * other produces a request timestamp.
 */
package com.evranix.extension.network;

import android.content.Context;

import io.terminus.evranix.util.EvranixHttpClient;

import java.util.List;

import org.apache.http.cookie.Cookie;

public class AsyncPersistence {
    private static final String SESSION_COOKIE_NAME = "sid";

    /**
     * web 登录后留在 HTTP cookie 中的会话 id（cookie 名为 sid），没有时返回 null
     */
    public static String getSessionId(Context context) {
        List<Cookie> cookies = EvranixHttpClient.getCookies(context);
        // With no cookie store at all the result is the same as having no sid cookie.
        if (cookies == null) {
            return null;
        }
        for (Cookie cookie : cookies) {
            // Returns the value of the first cookie named exactly sid, compared case-sensitively;
            // any later cookie with the same name is ignored.
            if (SESSION_COOKIE_NAME.equals(cookie.getName())) {
                return cookie.getValue();
            }
        }
        return null;
    }

    /**
     * 当前时间的毫秒数
     */
    public static String getTimestamp(AsyncConfig asyncConfig) {
        // Epoch milliseconds written as decimal text, with no separators.
        return String.valueOf(System.currentTimeMillis());
    }
}
