/*
 * Gives callers one shared PayManager that forwards support checks, payments and external payment
 * results to a PayService. PayInit must run first: it sets up PayConfig and creates the
 * PayServiceImpl kept in a static field. The other methods use that field without a null check.
 */
package com.evranix.business.pay;

import android.content.Context;

import com.evranix.business.pay.emums.PayChannel;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.List;

/**
 * 支付管理器，从使用者身上隐藏实现
 */
public class PayManager {
    private static PayManager payManager = null;
    private static PayService payService;
    private IWXAPI api;

    /**
     * Creates the single instance lazily under the class lock. Every call takes the lock, even
     * after the instance exists.
     */
    public static PayManager getInstance()
    {
        synchronized (PayManager.class) {
            if (payManager == null)
                payManager = new PayManager();
        }
        return payManager;
    }

    /**
     * 初始化支付环境，详细的需要查看PayConfig
     */
    public void PayInit(Context mContext){
        PayConfig payConfig = PayConfig.getInstance();  //获取配置实例
        payConfig.initPayConfig(mContext);              // 配置支付环境
        payService = new PayServiceImpl();              // 初始化支付服务功能
    }

    /**
     * 查看客户端支付渠道的状态，是否允许支付
     *
     * @param payChannel    支付渠道类型
     */
    public void checkSupport(Context context,PayChannel payChannel,AsyncPayResponseHandler responseHandler){
        payService.checkSupport(context, payChannel,responseHandler );
    }

    /**
     * @param orderIds      拼接的订单字符串
     * @param payChannel    支付渠道
     * @param responseHandler   支付回调
     */
    public void pay(final Context context, String orderIds, PayChannel payChannel,final AsyncPayResponseHandler<List> responseHandler) {
        // Calls the overload that takes origPayData, passing null, rather than the four-argument
        // pay in PayService.
        payService.pay(context,orderIds,payChannel,null,responseHandler);
    }

    /**
     * 如果不经laplata,经过其他服务产生的data应该回馈给PayService进行支付回调
     */
    public void payResultCallBack(PayChannel payChannel,Boolean payBack,Object origData,String msg){
        payService.payResultCallBack(payChannel, payBack, origData, msg);
    }

}
