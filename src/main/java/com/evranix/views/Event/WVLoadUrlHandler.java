/*
 * Handles the container's load-url event. When the offline router maps the URL to a stored page,
 * the handler serves that local page. Otherwise it lets the WebView fetch the URL itself.
 */
package com.evranix.views.Event;

import android.webkit.WebView;

import com.evranix.extension.offlineh5.Router;
import com.evranix.extension.offlineh5.RouterEnum;

import io.terminus.evranix.EvranixConfig;
import io.terminus.evranix.container.WebViewEvent.WebViewEventEnum;
import io.terminus.evranix.container.WebViewEvent.WebViewEventHandler;
import io.terminus.evranix.util.FileUtil;

import java.util.Map;

public class WVLoadUrlHandler implements WebViewEventHandler {
    String loadUrl;

    @Override
    public void setParams(Map<String, Object> params) {
        // Reads the target from the "loadUrl" key; setParams must run before onProcess or the URL
        // is null.
        loadUrl = (String)params.get("loadUrl");
    }

    @Override
    public WebViewEventEnum getEventType() {
        return WebViewEventEnum.LOAD_URL;
    }

    @Override
    public boolean onProcess(WebView view) {
        String offlineH5 = Router.getInstance().router(loadUrl, RouterEnum.PAGE);
        if (offlineH5 != null) {
            // The file is loaded as HTML with the configured domain as base URL, so relative links
            // resolve against that domain, and the requested URL is kept as the history entry.
            view.loadDataWithBaseURL(EvranixConfig.getDomain(), FileUtil.readFileFromSdcard(offlineH5), "text/html", "UTF-8", loadUrl);
        } else {
            view.loadUrl(loadUrl);
        }
        return true;
    }


}
