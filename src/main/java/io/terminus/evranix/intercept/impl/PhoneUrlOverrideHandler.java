/*
 * Sends tel: URLs to the dialer instead of loading them.
 */
package io.terminus.evranix.intercept.impl;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

import io.terminus.evranix.intercept.AbstractUrlOverrideHandler;

/**
 * Intercept phone
 */
public class PhoneUrlOverrideHandler extends AbstractUrlOverrideHandler{

    @Override
    public boolean matchRule(WebView view, String url) {
        // Case-sensitive prefix check, so TEL: does not match.
        return url.startsWith("tel:");
    }

    @Override
    public boolean shouldOverrideUrlLoading(Context mContext, WebView view, String url) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse(url));
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("PhoneUrlOverrideHandler", "no dialer for " + url);
        }
        // Reports the URL as handled even when no dialer was found.
        return true;
    }
}
