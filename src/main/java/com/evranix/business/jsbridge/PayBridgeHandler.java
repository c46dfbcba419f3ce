/*
 * Starts a payment for the order ids sent by the page and relays PayManager's outcome. The JSON
 * param is parsed into Params. A bad param is answered at once with the message "订单错误" and null
 * data. Otherwise PayManager.pay runs asynchronously, and its PayResult becomes the response data.
 */
package com.evranix.business.jsbridge;

import android.app.Fragment;
import android.content.Intent;

import com.google.common.base.Strings;
import com.evranix.business.pay.AsyncPayResponseHandler;
import com.evranix.business.pay.PayManager;
import com.evranix.business.pay.emums.PayChannel;
import com.evranix.business.pay.model.PayResult;

import io.terminus.evranix.bridge.AbstractBridgeHandler;
import io.terminus.evranix.container.WebViewFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付bridge消息处理
 */
public class PayBridgeHandler extends AbstractBridgeHandler {

    private static final String HANDLER_NAME = "pay";
    private static final int HANDLER_REQUEST_ID_PAY = 17;

    public PayBridgeHandler() {
        setId(HANDLER_REQUEST_ID_PAY);
        setName(HANDLER_NAME);
    }

    @Override
    public void directExecute(String param, Fragment fragment, final CallBackFunction callBackFunction) {
        Params pm = parseParams(param);
        // parseParams returns null for a null or empty param, invalid JSON or a missing orderIds.
        if (pm == null) {
            callBackFunction.onCallBack(new CallBackResponse<>("订单错误",null));
        } else {

            // orderIds is passed on as the single string received. The response carries only the
            // PayResult; the success flag and tag given to response() are not forwarded.
            PayManager.getInstance().pay(fragment.getActivity(), pm.orderIds, pm.getPayChannel(), new AsyncPayResponseHandler() {
                @Override
                public void response(Boolean success, Object tag, PayResult result) {
                    callBackFunction.onCallBack(new CallBackResponse<>(result));
                }
            });
        }
    }

    /**
     * Expects {"orderIds": string, "orderChannel": int}. On a JSON error, or without orderIds,
     * null is returned; orderChannel stays 0 if it is missing or not a number.
     */
    private Params parseParams(String params) {
        Params result = new Params();
        if (Strings.isNullOrEmpty(params)) {
            result =  null;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(params);
                result.orderIds = jsonObject.getString("orderIds");
                result.orderChannel = jsonObject.optInt("orderChannel");
            } catch (JSONException e) {
                e.printStackTrace();
                result = null;
            }
        }
        return result;
    }

    @Override
    public void resultExecute(WebViewFragment fragment, Intent data, CallBackFunction callBackFunction) {
    }

    /**
     * Plain holder filled by parseParams; orderChannel is 0 unless JSON set it.
     */
    class Params {
        public String orderIds;
        public int orderChannel;

        /**
         * Maps 1 to the Alipay app and 2 to the WeChat Pay app. Any other value, including the 0
         * left by a missing orderChannel, falls back to the Alipay app. For example,
         * {"orderIds":"7","orderChannel":3} pays through ALIPAY_APP.
         */
        public PayChannel getPayChannel(){

            if(orderChannel == 1){
                return PayChannel.ALIPAY_APP;
            }else if(orderChannel == 2){
                return PayChannel.WECHATPAY_APP;
            }
            return PayChannel.ALIPAY_APP;
        }
    }
}
