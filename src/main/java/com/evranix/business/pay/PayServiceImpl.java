/*
 * Starts an order payment through the Alipay or WeChat app and reports the outcome to the caller's
 * AsyncPayResponseHandler. pay records an analytics event, checks that the chosen client is
 * usable, posts the order IDs to PayConfig.payUrl, then hands the returned signing data to
 * alipayPay or wechatPay. The Alipay SDK runs on a worker thread whose result string comes back
 * through mHandler. WeChat's result arrives later through payResultCallBack. Caller handlers wait
 * in wechatPayHandler and aliPayHandler, and the context and progress dialog are also held in
 * fields, so the latest pay call's state is what every later callback uses.
 */
package com.evranix.business.pay;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.evranix.business.BusinessConfig;
import com.evranix.business.mobclick.PayChannelEvent;
import com.evranix.business.mobclick.PayResultEvent;
import com.evranix.business.mobclick.PaySignEvent;
import com.evranix.business.pay.emums.PayChannel;
import com.evranix.business.pay.model.AliPayResult;
import com.evranix.business.pay.model.PayResult;
import com.evranix.business.pay.model.WechatPayResult;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.umeng.analytics.MobclickAgent;

import io.terminus.evranix.util.EvranixHttpClient;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PayServiceImpl implements PayService {
    public static final String TAG = "i.t.l.p";
    /**
     * SDK_PAY_FLAG marks the result message the Alipay worker thread posts to mHandler;
     * SDK_CHECK_FLAG messages are only logged.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Looked up through the PackageManager in checkSupport to detect whether the Alipay client is
     * installed.
     */
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    private static AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Holds the caller's handler from sendReq until payResultCallBack delivers the WeChat result,
     * which then clears it so a repeated callback is ignored.
     */
    private AsyncPayResponseHandler wechatPayHandler;
    /**
     * Set by alipayPay before the worker thread starts, read by mHandler and payResultCallBack,
     * and cleared by mHandler after it handles any message.
     */
    private AsyncPayResponseHandler aliPayHandler;
    /**
     * Overwritten by each pay call and reused by the asynchronous callbacks for analytics, the
     * dialog and launching the result activity.
     */
    private Context mContext;
    /**
     * At most one dialog is kept; dismissProgressDialog nulls the field so the next pay can show a
     * new one.
     */
    private PayProgressDialog mProgressDialog;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this service, so
     * Alipay results posted from the worker thread are handled on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    Log.i(TAG, msg.obj.toString());
                    AliPayResult pr = new AliPayResult((String) msg.obj);
                    String resultStatus = pr.getResultStatus();
                    PayResultEvent event;
                    boolean success = false;
                    // Both status strings "9000" and "8000" count as success with the same event;
                    // any other value, including a null status, takes the failure branch.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        aliPayHandler.response(true, null, paySuccess());
                        event = new PayResultEvent("支付成功");
                        success = true;
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        aliPayHandler.response(true, null, paySuccess());
                        success = true;
                        event = new PayResultEvent("支付成功");
                    } else {
                        aliPayHandler.response(false, null, payError("pay.error", "支付失败"));
                        event = new PayResultEvent("支付失败");
                    }
                    // Runs after the caller's handler has been answered, so the result screen
                    // opens after the callback has been invoked.
                    showAliPayResult(success);
                    MobclickAgent.onEvent(mContext, event.getEventId(), event.getParams());
                    break;
                case SDK_CHECK_FLAG:
                    Log.i(TAG, msg.obj.toString());
                    break;
                default:
                    break;
            }
            aliPayHandler = null;
        }
    };

    @Override
    public void pay(final Context context, final String orderIds, final PayChannel channel, final AsyncPayResponseHandler<List> handler) {
        // Delegates with a null stageInfo.
        pay(context, orderIds, channel, null, handler);
    }

    @Override
    public void pay(final Context context, final String orderIds, final PayChannel channel, String stageInfo, final AsyncPayResponseHandler handler) {

        mContext = context;

        PayChannelEvent PCEvent = new PayChannelEvent(channel.getCode());
        MobclickAgent.onEvent(mContext, PCEvent.getEventId(), PCEvent.getParams());

        // An unusable client fails at once with no network request and no progress dialog.
        boolean isSupport = checkSupport(context, channel);
        if (!isSupport) {
            PayResult err = null;
            if (channel == PayChannel.ALIPAY_APP) {
                err = payError("alipay.not.install", "未安装支付宝客户端");
            } else if (channel == PayChannel.WECHATPAY_APP) {
                err = payError("wechat.not.install", "未安装微信客户端");
            }
            handler.response(false, null, err);
        } else {
            // The dialog is shown only when none is already showing and the loading animation is
            // enabled in BusinessConfig.
            if (mProgressDialog == null && BusinessConfig.getPayLoadingAnimation()) {
                mProgressDialog = PayProgressDialog.show(mContext, "", "");
            }
            Map<String, String> criteria = Maps.newHashMap();
            // The WeChat app ID is sent for every channel, Alipay included.
            criteria.put("appId", PayConfig.wechatAppId);
            criteria.put("orderIds", orderIds);
            criteria.put("channel", channel.getCode());
            String url = PayConfig.payUrl;
            EvranixHttpClient.post(context, url, new RequestParams(criteria), new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // Dismissed before any parsing so the dialog closes on every outcome,
                    // including the exception path below.
                    dismissProgressDialog();
                    try {
                        Log.i(TAG, "get app pay data success");
                        // Decoded with the platform default charset.
                        String response = new String(responseBody);
                        Log.i(TAG, "pay data: " + response);
                        if (Strings.isNullOrEmpty(response)) {
                            handler.response(false, null, payError("order.error", "获取订单信息为空"));
                        } else {
                            switch (channel) {
                                case ALIPAY_APP:
                                    alipayPay(context, response, handler);
                                    break;
                                case WECHATPAY_APP:
                                    wechatPay(response, handler);
                                    break;
                                default:
                                    handler.response(false, null, payError("channel.error", "不支持的支付渠道" + channel.getDescription()));
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "pay failed, caused:" + e.getMessage());
                        handler.response(false, null, payError("pay.error", "支付失败"));
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Network or HTTP failure also closes the dialog, logs an analytics event and
                    // reports order.error.
                    dismissProgressDialog();
                    PaySignEvent SEvent = new PaySignEvent("get app data fail");
                    MobclickAgent.onEvent(mContext, SEvent.getEventId(), SEvent.getParams());
                    Log.e(TAG, "get app pay data fail, statusCode" + statusCode + ", caused: " + error.getMessage());
                    handler.response(false, null, payError("order.error", "获取订单信息失败"));
                }
            });
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void checkSupport(final Context context, final PayChannel channel, AsyncPayResponseHandler handler) {
        // Answers through the handler's first argument only; no payload or PayResult is passed.
        boolean isSupport = checkSupport(context, channel);
        handler.response(isSupport, null, null);
    }

    @Override
    public void payResultCallBack(PayChannel channel, Boolean success, Object obj, String result) {
        PayResult dst;
        // Example: payResultCallBack(WECHATPAY_APP, false, null, "cancel") builds
        // payError("pay.error", "cancel") and passes it to wechatPayHandler, then clears the field
        // so a second call does nothing.
        if (success) {
            dst = paySuccess();
        } else {
            dst = payError("pay.error", result);
        }
        if (channel == PayChannel.WECHATPAY_APP) {
            if (wechatPayHandler != null) {
                wechatPayHandler.response(success, obj, dst);
                wechatPayHandler = null;
            }
        } else if (channel == PayChannel.ALIPAY_APP) {
            // The Alipay handler is left in place here; mHandler is what clears it.
            if (aliPayHandler != null) {
                aliPayHandler.response(success, obj, dst);
            }
        }
    }

    private void wechatPay(String response, AsyncPayResponseHandler handler) throws JSONException {
        // Gson maps the response into WechatPayResult, whose result map is keyed by the field
        // names read below.
        WechatPayResult result = new Gson().fromJson(response, WechatPayResult.class);
        if (!result.isSuccess()) {
            handler.response(false, null, payError("pay.error", result.getError()));
            PaySignEvent SEvent = new PaySignEvent(result.getError());
            MobclickAgent.onEvent(mContext, SEvent.getEventId(), SEvent.getParams());
        } else {
            // throws JSONException if the response is not a JSON object
            new JSONObject(response);
            PayReq request = new PayReq();
            // Each value is read with toString, so a missing key throws a NullPointerException
            // that the caller's catch in onSuccess reports as pay.error.
            request.appId = result.getResult().get("appid").toString();
            request.partnerId = result.getResult().get("partnerid").toString();
            request.prepayId = result.getResult().get("prepayid").toString();
            request.packageValue = result.getResult().get("package").toString();
            request.nonceStr = result.getResult().get("noncestr").toString();
            request.timeStamp = result.getResult().get("timestamp").toString();
            request.sign = result.getResult().get("sign").toString();
            PayConfig.iwxapi.sendReq(request);
            // Stored only after the request is sent; the outcome arrives later through
            // payResultCallBack.
            wechatPayHandler = handler;
        }
    }

    private void alipayPay(Context context, String response, AsyncPayResponseHandler handler) {
        // Boolean.parseBoolean treats only "true", ignoring case, as success, so a missing
        // "success" key counts as failure.
        Map<String, String> alipayResult = new Gson().fromJson(response, Map.class);
        Boolean success = Boolean.parseBoolean(alipayResult.get("success"));
        if (!success) {
            handler.response(false, null, payError("pay.error", alipayResult.get("error")));
            PaySignEvent SEvent = new PaySignEvent(alipayResult.get("error"));
            MobclickAgent.onEvent(mContext, SEvent.getEventId(), SEvent.getParams());
        } else {
            final String payInfo = alipayResult.get("result");
            Log.i(TAG, "alipay send info: " + payInfo);
            // Stored before the thread starts so the handler is present when mHandler receives the
            // result.
            aliPayHandler = handler;
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // PayConfig.alipayTask.pay blocks until the Alipay flow returns its result
                    // string, which is why it runs on a separate thread.
                    String result = PayConfig.alipayTask.pay(payInfo, true);
                    Log.e(TAG, result);

                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    // Hands the result back to mHandler's looper thread, where the caller's
                    // handler is invoked.
                    mHandler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    private PayResult payError(String error, String errorMsg) {
        PayResult mError = new PayResult();
        mError.setError(error);
        mError.setErrorMessage(errorMsg);
        mError.setSuccess(false);
        return mError;
    }

    private PayResult paySuccess() {
        PayResult result = new PayResult();
        result.setSuccess(true);
        return result;
    }

    /**
     * For Alipay, getPackageInfo throws when the package is absent, and the catch below leaves the
     * result false. For WeChat, the client's reported API level is compared against the threshold,
     * so any level below it gives false.
     */
    private static boolean checkSupport(Context context, PayChannel channel) {
        boolean isPaySupported = false;
        try {
            switch (channel) {
                case ALIPAY_APP:
                    context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, PackageManager.GET_ACTIVITIES);
                    isPaySupported = true;
                    break;
                case WECHATPAY_APP:
                    // minimum WeChat API level that supports payment
                    if (PayConfig.iwxapi.getWXAppSupportAPI() >= 570425345) {
                        isPaySupported = true;
                    } else {
                        isPaySupported = false;
                    }
                    break;
            }
        } catch (Exception e) {
            // Every exception ends here and the method returns false.
            Log.e(TAG, "not install this app");
        }

        return isPaySupported;
    }

    private void showAliPayResult(boolean success) {
        try {
            ApplicationInfo info = mContext.getApplicationInfo();
            // The activity class is found by naming convention: for host package com.example.shop
            // it loads com.example.shop.aliapi.AliPayEntryActivity. A missing class or
            // unregistered activity only prints a stack trace.
            Class cls = Class.forName(info.packageName + ".aliapi.AliPayEntryActivity");
            if (cls != null) {
                Intent intent = new Intent(mContext, cls);
                // Passed as a Serializable extra, since Java enums are serializable.
                intent.putExtra("channel", PayChannel.ALIPAY_APP);
                intent.putExtra("success", success);
                mContext.startActivity(intent);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
