/*
 * Answers image requests from the first source that has the image, but only when native image
 * loading is enabled. The sources are tried in order: the offline package file from Router, the
 * image loader's disk cache for the request URL, the disk cache for the URL rewritten by
 * ImageURLFormat, and finally an asynchronous load of the rewritten URL streamed through a pipe.
 * Analytics events are sent for each intercepted image and when each asynchronous load completes.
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
import com.evranix.extension.mobclick.ImageInterceptorEvent;
import com.evranix.extension.mobclick.ImageLoadTimeEvent;
import com.evranix.extension.offlineh5.Router;
import com.evranix.extension.offlineh5.RouterEnum;
import com.umeng.analytics.MobclickAgent;

import io.terminus.evranix.intercept.IResourceHandler;
import io.terminus.evranix.util.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.URL;

public class ImageResourceHandler implements IResourceHandler {
    /**
     * The suffix must end the whole URL and is case-sensitive, so .JPG, or a query string after
     * the extension, does not match.
     */
    private String regular ="https?://.+\\.(jpg|gif|png|webp)$";
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean matchRule(WebResourceRequest request) {
        // 分离出图片的url
        String  url = request.getUrl().toString();
        return  url.matches(regular);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse shouldInterceptRequest(final WebView view, WebResourceRequest request) {
        WebResourceResponse response = null;
        String url = request.getUrl().toString();
        if(!ExtensionConfig.getImageNativeLoading()) {
            return null;
        }
        // The type comes from the original URL, before any rewrite.
        String type = getImageType(url);

        try {

            ImageInterceptorEvent IEvent =  new ImageInterceptorEvent(url);
            // This is sent before routing, so it counts every image taken over, whatever source
            // answers it.
            MobclickAgent.onEvent(view.getContext(), IEvent.getEventId(),IEvent.getParams());

            String offlinePath = Router.getInstance().router(url, RouterEnum.ASSETS);
            if (offlinePath != null) {
                response = new WebResourceResponse("image/"+type, "utf-8",new FileInputStream(new File(offlinePath)));
            } else if(ImageLoaderUtil.getInstance().cacheCheck(url)){
                response = new WebResourceResponse("image/"+type, "utf-8",new FileInputStream(ImageLoaderUtil.getInstance().getCacheFile(url)));
            }else{
                final PipedOutputStream out;
                ImageURLFormat format = ImageURLFormatSelect.getInstance().getImageURLFormat(new URL(url));
                // The cache is checked a second time with the rewritten URL, which can find an
                // entry that the original URL missed.
                if(ImageLoaderUtil.getInstance().cacheCheck(format.getURL())){
                    response = new WebResourceResponse("image/"+type, "utf-8",new FileInputStream(ImageLoaderUtil.getInstance().getCacheFile(format.getURL())));
                }else {
                    // From here on, url holds the rewritten address, which is what the loader
                    // fetches.
                    url = format.getURL();
                    out = new PipedOutputStream();
                    PipedInputStream in = new PipedInputStream(out);
                    final ImageLoadTimeEvent LTEvent = new ImageLoadTimeEvent();
                    ImageLoaderUtil.getInstance().loadImage(url, new ImageLoaderUtil.ImageLoadComplateListener() {
                        @Override
                        public void onImageLoadComplate(String url, Bitmap bitmap) {
                            // LTEvent was created before loadImage and is reported here when the
                            // load completes, whether or not an image arrived.
                            MobclickAgent.onEvent(view.getContext(), LTEvent.getEventId(),LTEvent.getParams());
                            try {
                                // The callback's url hides the outer one. A disk copy is sent as
                                // raw bytes if present; otherwise the bitmap is re-encoded; with
                                // neither, the stream closes empty.
                                if (ImageLoaderUtil.getInstance().cacheCheck(url))
                                    out.write(ImageLoaderUtil.getInstance().getImageFromDisk(url));
                                else if (bitmap!=null)
                                    out.write(ImageUtils.Bitmap2Bytes(bitmap,50));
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
                    // The response is returned before the load finishes, and the WebView waits on
                    // in until the callback closes out.
                    response = new WebResourceResponse("image/" + type, "utf-8", in);
                }
            }
        } catch (IOException e) {
            // Any IOException, including a malformed URL or a missing cache file, leaves response
            // null, so the WebView loads the image itself.
            e.printStackTrace();
        }

        return response;
    }

    private String getImageType(String url){
        if(url.endsWith(".jpg")){
            return "jpg";
        }else if(url.endsWith(".png")){
            return "png";
        }else if(url.endsWith(".webp")){
            return "webp";
        }else if(url.endsWith(".gif")){
            return "gif";
        }
        // Any other ending gives an empty type, which makes the MIME type just image/.
        return "";
    }
}
