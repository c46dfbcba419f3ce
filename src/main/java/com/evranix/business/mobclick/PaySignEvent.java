/*
 * Analytics event named pay_sign that records the error text under the error parameter.
 */
package com.evranix.business.mobclick;

import io.terminus.evranix.mobclick.MobclickEvent;

/**
 * 获取支付签名数据失败
 */
public class PaySignEvent extends MobclickEvent {

    public PaySignEvent(String error) {
        super("pay_sign");
        putParam("error", error);
    }
}
