/*
 * On each page start, the handler reads two query parameters from the page URL and shows or hides
 * the navigation bar and the progress indicator to match. The navigation view must be supplied
 * through setNavigationView before the first event arrives.
 */
package com.evranix.views.Event;

import android.webkit.WebView;

import com.evranix.views.navigation.INavigationView;

import io.terminus.evranix.container.WebViewEvent.WebViewEventEnum;
import io.terminus.evranix.container.WebViewEvent.WebViewEventHandler;
import io.terminus.evranix.util.UrlUtil;

import java.util.Map;

public class WVOnPageStartHandler implements WebViewEventHandler {
    String url;
    public INavigationView NView;

    @Override
    public void setParams(Map<String, Object> params) {
        url = (String)params.get("url");
    }

    @Override
    public WebViewEventEnum getEventType() {
        return WebViewEventEnum.ON_PAGE_START;
    }

    public void setNavigationView(INavigationView nv) {
        NView = nv;
    }

    @Override
    public boolean onProcess(WebView view) {
        NavigationControl(url);
        return false;
    }

    private void NavigationControl(String url) {

        // Only a value of exactly "0" shows an element; a missing key or any other value hides it.
        // Example: a URL ending in ?lpNavigation=0&lpProgress=1 shows the navigation bar and hides
        // progress.
        Map<String, String> paramMap = UrlUtil.urlToMap(url);
        if (paramMap.containsKey("lpNavigation") && "0".equals(paramMap.get("lpNavigation"))) {
            NView.showNavigationView();
        } else {
            NView.hideNavigationView();
        }

        if (paramMap.containsKey("lpProgress") && "0".equals(paramMap.get("lpProgress"))) {
            NView.showProgress();
        } else {
            NView.hideProgress();
        }
    }
}
