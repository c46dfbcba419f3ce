/*
 * Intercepts WebView requests for the hm.gif image and, when native image loading is enabled,
 * serves that image through the app's image loader. The response is returned at once, built around
 * a pipe whose reading end goes to the WebView. The loader's callback later writes the bytes into
 * the pipe and closes its writing end.
 */
package com.evranix.extension.offlineh5.intercept;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.evranix.extension.ExtensionConfig;
import com.evranix.extension.ImageLoaderUtil;
import com.evranix.extension.image.ImageURLFormat;
import com.evranix.extension.image.ImageURLFormatSelect;

import io.terminus.evranix.intercept.IResourceHandler;
import io.terminus.evranix.util.ImageUtils;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.URL;

public class BaiduHMResourceHandler implements IResourceHandler{
    /**
     * matches() must cover the whole URL, and the trailing .* accepts any query string.
     */
    private String regular = "https?://hm.baidu.com/hm.gif.*";
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean matchRule(WebResourceRequest request) {
        String  url = request.getUrl().toString();
        return url.matches(regular);
    }
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse shouldInterceptRequest(final WebView view, WebResourceRequest request) {
        WebResourceResponse response = null;
        String url = request.getUrl().toString();
        if(!ExtensionConfig.getImageNativeLoading()) {
            // Returning null lets the WebView fetch the request itself.
            return null;
        }
        String type = "gif";
        try {
            // The loader fetches the address that ImageURLFormat produces from the request URL,
            // not the request URL itself.
            ImageURLFormat format = ImageURLFormatSelect.getInstance().getImageURLFormat(new URL(url));
            url = format.getURL();
            final PipedOutputStream out = new PipedOutputStream();
            PipedInputStream in = new PipedInputStream(out);
            ImageLoaderUtil.getInstance().loadImage(url,new ImageLoaderUtil.ImageLoadComplateListener() {
                @Override
                public void onImageLoadComplate(String url, Bitmap bitmap) {
                    try {
                        // A null bitmap writes nothing, so the reader gets an empty body once out
                        // is closed.
                        if (bitmap!=null)
                            out.write(ImageUtils.Bitmap2Bytes(bitmap,50));
                        // Closing the pipe tells the WebView reading it that the stream has ended;
                        // without this close the reader would keep waiting.
                        out.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        try {
                            out.close();
                        } catch (IOException e2) {
                        }
                    }
                }
            });
            // The MIME type is always image/gif, whatever the loader returns.
            response = new WebResourceResponse("image/"+type, "utf-8",in);
        } catch (IOException e) {
            // MalformedURLException is an IOException, so a bad URL ends up here and the method
            // returns null.
            e.printStackTrace();
        }
        return response;
    }
}
