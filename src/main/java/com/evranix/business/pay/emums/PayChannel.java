/*
 * Lists the two supported payment channels, each with the code sent to the pay server and a
 * display description, and maps a code back to its channel.
 */
package com.evranix.business.pay.emums;

public enum PayChannel {

    ALIPAY_APP("alipay-app", "支付宝app支付"), WECHATPAY_APP("wechatpay-app", "微信app支付");

    private String code;
    private String description;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    PayChannel(String code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * Exact, case-sensitive match on code, so "alipay-app" gives ALIPAY_APP. An unknown or null
     * code throws IllegalArgumentException.
     */
    public static PayChannel from(final String channel) {
        for (PayChannel ch : values()) {
            if (ch.code.equals(channel)) {
                return ch;
            }
        }

        throw new IllegalArgumentException("Illegal pay channel:[" + channel + "]");
    }

}
