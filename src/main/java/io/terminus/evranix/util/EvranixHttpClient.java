/*
 * Static wrapper around one shared AsyncHttpClient that sends GET and POST requests to paths under
 * the configured domain. Before each request it installs a PersistentCookieStore built on the
 * given context, so cookies from responses are kept across runs. addCookie and getCookies open
 * their own store on the given context to write or read those kept cookies.
 */
package io.terminus.evranix.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import io.terminus.evranix.EvranixConfig;

import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * 访问平台域名的HTTP客户端，cookie持久化保存，与WebView同步登录状态
 */
public class EvranixHttpClient {

    /**
     * Shared by every caller; whichever cookie store the latest get or post set is the one this
     * client uses.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(Context context, String uri, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.setCookieStore(new PersistentCookieStore(context));
        client.get(context, getAbsoluteUrl(uri), params, responseHandler);
    }

    public static void post(Context context, String uri, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.setCookieStore(new PersistentCookieStore(context));
        client.post(context, getAbsoluteUrl(uri), params, responseHandler);
    }

    public static void addCookie(Context context, Cookie cookie) {
        new PersistentCookieStore(context).addCookie(cookie);
    }

    public static List<Cookie> getCookies(Context context) {
        return new PersistentCookieStore(context).getCookies();
    }

    private static String getAbsoluteUrl(String uri) {
        // Plain concatenation with no slash added or removed: a domain D and uri /api/x give
        // D/api/x, so uri must carry its own leading slash if the domain lacks a trailing one.
        return EvranixConfig.getDomain() + uri;
    }
}
