/*
 * Contract for payment back ends: checking whether a channel can pay, paying a set of orders with
 * or without original pay data, and accepting results of payments made elsewhere.
 */
package com.evranix.business.pay;

import android.content.Context;

import com.evranix.business.pay.emums.PayChannel;

import java.util.List;

public interface PayService {
    void checkSupport(Context context,PayChannel payChannel,AsyncPayResponseHandler responseHandler);
    void pay(final Context context, String orderIds, PayChannel payChannel, AsyncPayResponseHandler<List> responseHandler);
    void pay(final Context context, String orderIds, PayChannel payChannel, String origPayData,AsyncPayResponseHandler responseHandler);
    /**
     * Reports the result of a payment made outside evranix to the service.
     */
    void payResultCallBack(PayChannel paychannel,Boolean payBack,Object origData,String msg);

}
