/*
 * Analytics event named pay_channel that records the chosen channel under the channel parameter.
 */
package com.evranix.business.mobclick;

import io.terminus.evranix.mobclick.MobclickEvent;

/**
 * 发起支付时选择的支付渠道
 */
public class PayChannelEvent extends MobclickEvent {

    public PayChannelEvent(String channel) {
        super("pay_channel");
        putParam("channel", channel);
    }
}
