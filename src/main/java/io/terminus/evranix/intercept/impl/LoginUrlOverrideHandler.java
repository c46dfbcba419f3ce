/*
 * Matches URLs whose path ends in /login, ignoring case, but never takes over their loading.
 */
package io.terminus.evranix.intercept.impl;

import android.content.Context;
import android.webkit.WebView;

import io.terminus.evranix.intercept.AbstractUrlOverrideHandler;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Login handler
 */
public class LoginUrlOverrideHandler extends AbstractUrlOverrideHandler{

    private static final String URL_LOGIN_SUFFIX = "/login";

    @Override
    public boolean matchRule(WebView view, String url) {
        boolean result = false;

        try {
            URL Url = new URL(url);
            if (Url.getPath().toLowerCase().endsWith(URL_LOGIN_SUFFIX))
                result = true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean shouldOverrideUrlLoading(Context mContext, WebView view, String url) {
        return false;
    }


}
