/*
 * Holds static settings shared across the process for the extension layer, and passes image-loader
 * and offline setup on to their own classes. AliImageURLFormatParse reads the WebP flag when it
 * rewrites image URLs. The app gateway config stays null until setAppAsyncConfig is called.
 */
package com.evranix.extension;

import android.content.Context;

import com.evranix.extension.network.AsyncConfig;
import com.evranix.extension.offlineh5.OfflineConfig;

public class ExtensionConfig {
    private static Boolean imageNativeLoading= true;
    private static AsyncConfig appAsyncConfig = null;
    private static Boolean useWebpImage = false;

    public static AsyncConfig getAppAsyncConfig(){
        return appAsyncConfig;
    }

    /**
     * Builds a new config on every call, replacing any earlier one; objects that already hold the
     * old instance keep using it.
     */
    public static void setAppAsyncConfig(String host,String key,String secret){
        appAsyncConfig = new AsyncConfig();
        appAsyncConfig.register(key, secret);
        appAsyncConfig.setGatewayURL(host);
    }

    public static Boolean getUseWebpImage() {
        return useWebpImage;
    }

    public static void setUseWebpImage(Boolean useWebpImage) {
        ExtensionConfig.useWebpImage = useWebpImage;
    }
    public static Boolean getImageNativeLoading() {
        return imageNativeLoading;
    }

    public static void setImageNativeLoading(Boolean imageNativeLoading) {
        ExtensionConfig.imageNativeLoading = imageNativeLoading;
    }

    /**
     * Configures the shared Universal Image Loader, so it has to run before ImageLoaderUtil loads,
     * looks up or displays any image.
     */
    public static void ImageLoaderInit(Context mContext){
        ImageLoaderUtil.init(mContext);
    }

    public static void setOfflineAsyncConfig(String gatewayUrl,String appKey,String appSecret){
        OfflineConfig.setOfflineAsyncConfig(gatewayUrl,appKey,appSecret);
    }

    public static void setOffline(Boolean OfflineState){
        OfflineConfig.setOffline(OfflineState);
    }
}
