/*
 * Holds process-wide static settings for the business layer and registers its handlers with the
 * bridge and resource-interception registries. The share settings build a list of social channels
 * and pass each channel's keys to Umeng's PlatformConfig; SocialShareBridgeHandler reads that list
 * when it builds its share board. Pay, web-login and image-upload settings are kept in static
 * fields here or handed to PayConfig, PayManager and AutoLoginManager. JsBridgeRegist and
 * ResourceRegist each create a fresh instance of every handler and give it to a singleton
 * registry, so each should run once during app setup, before pages send bridge messages or load
 * resources.
 */
package com.evranix.business;

import android.app.Application;
import android.content.Context;

import com.google.common.collect.Lists;
import com.evranix.business.jsbridge.AlertViewBridgeHandler;
import com.evranix.business.jsbridge.BarScanBridgeHandler;
import com.evranix.business.jsbridge.LocationBridgeHandler;
import com.evranix.business.jsbridge.NavigationBridgeHandler;
import com.evranix.business.jsbridge.OpenUrlBridgeHandler;
import com.evranix.business.jsbridge.PagerLoadingAnimStopBridgeHandler;
import com.evranix.business.jsbridge.PayBridgeHandler;
import com.evranix.business.jsbridge.SocialShareBridgeHandler;
import com.evranix.business.jsbridge.TakePhotoBridgeHandler;
import com.evranix.business.jsbridge.ToastBridgeHandler;
import com.evranix.business.login.AutoLoginListener;
import com.evranix.business.login.AutoLoginManager;
import com.evranix.business.pay.PayConfig;
import com.evranix.business.pay.PayManager;
import com.evranix.extension.offlineh5.intercept.BaiduHMResourceHandler;
import com.evranix.extension.offlineh5.intercept.CssResourceHandler;
import com.evranix.extension.offlineh5.intercept.ImageResourceHandler;
import com.evranix.extension.offlineh5.intercept.JSResourceHandler;
import com.evranix.views.socialize.SocialChannel;
import com.umeng.socialize.PlatformConfig;

import io.terminus.evranix.bridge.BridgeHandlerRegister;
import io.terminus.evranix.intercept.ResourceHandlerRegister;

import java.util.List;

public class BusinessConfig {

    //---------------------- 分享模块配置   ---------------------------*/
    private static List<SocialChannel> socialChannels = Lists.newArrayList();

    /**
     * The indexOf check adds the channel only once. The keys go to Umeng only for Weixin, Weibo
     * and QQ; any other channel is listed but gets no keys. Setting Weixin also lists WeixinCycle,
     * so calls for Weixin and then QQ give [Weixin, WeixinCycle, QQ]. Calling again for a channel
     * that is already listed leaves the list unchanged but passes the new keys to PlatformConfig
     * again.
     */
    public static void setSocialAppConfig(SocialChannel socialChannel,String appkey, String appsecret){
        if (socialChannels.indexOf(socialChannel) < 0) {
            socialChannels.add(socialChannel);
        }
        if (socialChannel == SocialChannel.Weixin) {
            PlatformConfig.setWeixin(appkey, appsecret);
            if (socialChannels.indexOf(SocialChannel.WeixinCycle) < 0) {
                socialChannels.add(SocialChannel.WeixinCycle);
            }
        } else if(socialChannel == SocialChannel.Weibo) {
            PlatformConfig.setSinaWeibo(appkey,appsecret);
        }else if(socialChannel == SocialChannel.QQ){
            PlatformConfig.setQQZone(appkey,appsecret);
        }
    }
    /**
     * Returns the live list, not a copy, so callers see later additions and can change it.
     */
    public static List<SocialChannel> getSocialChannels() {
        return socialChannels;
    }
    /*---------------------------------------------------------------*/

    //---------------------- 支付模块配置   ---------------------------*/
    public static void setPayConfig(String wechat_id, String payUrl, String orderStatusUrl){
        PayConfig.setPayConfig(wechat_id,payUrl,orderStatusUrl);
    }

    /**
     * Forwards the context to the PayManager singleton, the same instance that PayBridgeHandler
     * uses for pay.
     */
    public static void PayInit(Context mContext){
        PayManager.getInstance().PayInit(mContext);
    }

    /**
     * Defaults to false. It is only stored and returned here, through the getter and setter below.
     */
    private static Boolean payLoadingAnimation = false;

    public static Boolean getPayLoadingAnimation() {
        return payLoadingAnimation;
    }

    public static void setPayLoadingAnimation(Boolean payLoadingAnimation) {
        BusinessConfig.payLoadingAnimation = payLoadingAnimation;
    }
    /*---------------------------------------------------------------*/
    //---------------------- web登录配置   ---------------------------*/
    private static Boolean useWebAutoLogin = true;

    public static void setUseWebAutoLogin(Boolean webLogin){ useWebAutoLogin = webLogin; }

    public static Boolean getUseWebAutoLogin(){return useWebAutoLogin; }
    /*---------------------------------------------------------------*/

    //---------------------- 图片上传配置   ---------------------------*/
    private static Boolean useNewImageUpload = false;

    public static void setUseNewImageUpload(Boolean newUpload){ useNewImageUpload = newUpload; }

    public static Boolean getUseNewImageUpload(){return useNewImageUpload; }
    /*---------------------------------------------------------------*/

    public static void webAutoLogin(Application application) {
        // This overload passes a null listener to AutoLoginManager, so no login listener is
        // notified.
        AutoLoginManager.autoLogin(application , null);
    }
    public static void webAutoLogin(Application application, AutoLoginListener loginListener) {
        AutoLoginManager.autoLogin(application , loginListener);
    }

    /**
     * Registers ten bridge handlers, each carrying the name and numeric id it set in its
     * constructor. The scan, share, location, stop-loading, pay, navigation, alert and open-URL
     * handlers use ids 13 to 20 with no repeats. The scan handler also passes its id as the
     * startActivityForResult request code.
     */
    public static void JsBridgeRegist(){

        BridgeHandlerRegister.getInstance().registerHandler(new AlertViewBridgeHandler());

        BridgeHandlerRegister.getInstance().registerHandler(new NavigationBridgeHandler());

        BridgeHandlerRegister.getInstance().registerHandler(new OpenUrlBridgeHandler());

        BridgeHandlerRegister.getInstance().registerHandler(new ToastBridgeHandler());

        BridgeHandlerRegister.getInstance().registerHandler(new TakePhotoBridgeHandler());

        BridgeHandlerRegister.getInstance().registerHandler(new BarScanBridgeHandler());

        BridgeHandlerRegister.getInstance().registerHandler(new LocationBridgeHandler());

        BridgeHandlerRegister.getInstance().registerHandler(new PagerLoadingAnimStopBridgeHandler());

        BridgeHandlerRegister.getInstance().registerHandler(new PayBridgeHandler());

        BridgeHandlerRegister.getInstance().registerHandler(new SocialShareBridgeHandler());
    }

    /**
     * Registers four interceptors for offline H5 resources: a Baidu HM handler and handlers for
     * CSS, images and JS.
     */
    public static void ResourceRegist(){

        ResourceHandlerRegister.getInstance().RegistHandler(new BaiduHMResourceHandler());

        ResourceHandlerRegister.getInstance().RegistHandler(new CssResourceHandler());

        ResourceHandlerRegister.getInstance().RegistHandler(new ImageResourceHandler());

        ResourceHandlerRegister.getInstance().RegistHandler(new JSResourceHandler());
    }
}
