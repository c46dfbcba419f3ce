/*
 * Holds payment settings and SDK handles in static fields, so every caller sees the same values
 * whichever instance it holds. setPayConfig must run before initPayConfig, because WeChat
 * registration there reads wechatAppId. initPayConfig then creates the WeChat API and an Alipay
 * PayTask, and it replaces both handles each time it is called.
 */
package com.evranix.business.pay;

import android.app.Activity;
import android.content.Context;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 支付配置：微信 appId、取支付数据的地址、订单状态地址，以及微信/支付宝 SDK 实例
 */
public class PayConfig {
    private static PayConfig payConfig;

    public static String wechatAppId;
    public static String payUrl;
    public static String orderStatusUrl;

    public static IWXAPI iwxapi;
    public static PayTask alipayTask;

    public static void setPayConfig(String wechatAppId, String payUrl, String orderStatusUrl) {
        PayConfig.wechatAppId = wechatAppId;
        PayConfig.payUrl = payUrl;
        PayConfig.orderStatusUrl = orderStatusUrl;
    }

    public static PayConfig getInstance() {
        synchronized (PayConfig.class) {
            if (payConfig == null) {
                payConfig = new PayConfig();
            }
        }
        return payConfig;
    }

    /**
     * 注册微信支付并创建支付宝支付任务，context 需为 Activity
     */
    public void initPayConfig(Context context) {
        iwxapi = WXAPIFactory.createWXAPI(context, wechatAppId);
        iwxapi.registerApp(wechatAppId);
        // The cast throws ClassCastException if the context is not an Activity.
        alipayTask = new PayTask((Activity) context);
    }
}
