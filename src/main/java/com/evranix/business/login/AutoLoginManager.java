/*
 * Restores a web session from a saved token. autoLogin reads the token from private
 * SharedPreferences and sends it with the device id to the auto-login URI. On a reply of true it
 * copies the HTTP client's cookies into the WebView CookieManager. The outcome goes to the
 * optional AutoLoginListener and is also logged as an analytics event.
 */
package com.evranix.business.login;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.evranix.business.mobclick.WebAutoLoginEvent;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import io.terminus.evranix.EvranixConfig;
import io.terminus.evranix.util.DeviceIDUtil;
import io.terminus.evranix.util.EvranixHttpClient;

import java.util.List;
import java.util.Stack;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;

public class AutoLoginManager {


    private static final String PREFERENCE_FILE_NAME
            = "io.terminus.evranix.login.AutoLoginManager";
    private Application application;
    private Stack<String> urlStack;

    public AutoLoginManager(Application application) {
        this.application = application;
        this.urlStack = new Stack<>();
    }

    /**
     * Copies every cookie held by EvranixHttpClient into the WebView cookie store. With no cookies
     * it returns before touching CookieManager.
     */
    private static void cookieSyncToWebView(Application application) {
        List<Cookie> cookies = EvranixHttpClient.getCookies(application.getApplicationContext());
        if (cookies == null || cookies.isEmpty()) {
            return;
        }

        CookieManager cookieManager = CookieManager.getInstance();
        // Before Lollipop, CookieSyncManager must be created before it can sync, and session
        // cookies are cleared before the copied ones are written.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(application);
            cookieManager.removeSessionCookie();
        }

        for (Cookie cookie : cookies) {
            // Each cookie becomes name=value;domain=d and is set with its domain as the key. For
            // example, cookie sid with value 42 for domain d gives sid=42;domain=d. Path, expiry
            // and secure flags are not carried over.
            String cookieString = String.format("%s=%s;domain=%s", cookie.getName(), cookie.getValue(), cookie.getDomain());
            cookieManager.setCookie(cookie.getDomain(), cookieString);
        }

        // Persists the written cookies with sync() on older releases and flush() from Lollipop on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
    }

    public static void autoLogin(final Application application, final AutoLoginListener mListener) {
        final SharedPreferences preferences =
                application.getSharedPreferences(getPreferenceFileName(), Context.MODE_PRIVATE);
        final String token = preferences.getString("result", null);
        // A missing or empty token, or one longer than 128 characters, returns without a request
        // and without calling the listener.
        if (Strings.isNullOrEmpty(token) || token.length() > 128) {
            return;
        }

        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("deviceID", new DeviceIDUtil(application).getDeviceId());
        EvranixHttpClient.get(application, EvranixConfig.getAutoLoginURI(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Only a body equal to true, ignoring case, counts as success. Any other body
                // reports false to the listener, even though the HTTP call itself succeeded.
                String responseText = new String(responseBody);
                if (Boolean.TRUE.toString().equalsIgnoreCase(responseText)) {
                    cookieSyncToWebView(application);
                    if (mListener != null) {
                        mListener.LoginResult(true);
                    }
                    Log.w("auto login", "success");
                } else {
                    if (mListener != null) {
                        mListener.LoginResult(false);
                    }
                    Log.e("auto login", "error");
                }

                //友盟上报
                WebAutoLoginEvent autoLoginEvent = new WebAutoLoginEvent(responseText);
                // The raw response text goes into the event, so both outcomes of a completed
                // request are counted.
                MobclickAgent.onEvent(application, autoLoginEvent.getEventId(), autoLoginEvent.getParams());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Network and HTTP errors are logged with their stack trace and then reported,
                // both to analytics and to the listener, the same way as a false reply.
                Log.e("auto login", Throwables.getStackTraceAsString(error));
                //友盟上报
                WebAutoLoginEvent autoLoginEvent = new WebAutoLoginEvent(Boolean.FALSE.toString());
                MobclickAgent.onEvent(application, autoLoginEvent.getEventId(), autoLoginEvent.getParams());
                if (mListener != null) {
                    mListener.LoginResult(false);
                }
            }
        });
    }

    private static String getPreferenceFileName() {
        return PREFERENCE_FILE_NAME;
    }

}
