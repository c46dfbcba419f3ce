/*
 * Intercepts navigation in the WebView and, when the offline router maps the URL to a local page,
 * loads that file's HTML in its place.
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

public class WVShouldOverrideUrlLoadingHandler implements WebViewEventHandler {
    private String url;

    @Override
    public void setParams(Map<String, Object> params) {
        url = (String)params.get("url");
    }

    @Override
    public WebViewEventEnum getEventType() {
        return WebViewEventEnum.SHOULD_OVERRIDE_URL_LOADING;
    }

    @Override
    public boolean onProcess(WebView view) {
        // Returns true only when the offline copy was loaded; false reports that nothing was done
        // here. The domain serves as base URL and the requested URL as history entry.
        boolean retVal = false;
        String offlineH5 = Router.getInstance().router(url, RouterEnum.PAGE);
        if (offlineH5 != null) {
            view.loadDataWithBaseURL(EvranixConfig.getDomain(), FileUtil.readFileFromSdcard(offlineH5), "text/html", "UTF-8", url);
            retVal = true;
        }
        return retVal;
    }
}
