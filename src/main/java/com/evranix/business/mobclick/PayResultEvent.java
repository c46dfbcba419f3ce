/*
 * Analytics event named pay_result that records the result text under the result parameter.
 */
package com.evranix.business.mobclick;

import io.terminus.evranix.mobclick.MobclickEvent;

/**
 * 支付宝支付的结果
 */
public class PayResultEvent extends MobclickEvent {

    public PayResultEvent(String result) {
        super("pay_result");
        putParam("result", result);
    }
}
