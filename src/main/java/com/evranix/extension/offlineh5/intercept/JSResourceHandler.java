/*
 * Serves JavaScript requests from the unpacked offline package when Router maps the URL to a local
 * file. If the URL is not mapped, or the mapped file cannot be opened, the WebView loads the
 * script itself.
 */
package com.evranix.extension.offlineh5.intercept;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.evranix.extension.offlineh5.Router;
import com.evranix.extension.offlineh5.RouterEnum;

import io.terminus.evranix.intercept.IResourceHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class JSResourceHandler implements IResourceHandler {
    private String regular ="https?://.+\\.js$";
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean matchRule(WebResourceRequest request) {
        // 取出请求的url
        String  url = request.getUrl().toString();
        // Only URLs that end exactly in .js match; a trailing query string or a .json ending does
        // not.
        return  url.matches(regular);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // 取出请求的url
        String  url = request.getUrl().toString();
        String offlinePath = Router.getInstance().router(url, RouterEnum.ASSETS);
        // Returning null tells the WebView to load the script itself.
        if(offlinePath == null){
            return null;
        }else{
            WebResourceResponse response = null;
            try {
                // The offline file is streamed unchanged, and its charset is declared as UTF-8.
                response = new WebResourceResponse("text/javascript", "utf-8", new FileInputStream(new File(offlinePath)));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            return response;
        }
    }
}
