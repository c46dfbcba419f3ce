/*
 * Reads only resultStatus out of the raw Alipay result string, which is split on semicolons.
 */
package com.evranix.business.pay.model;

/**
 * 支付宝 SDK 返回的结果串：resultStatus={9000};memo={...};result={...}
 */
public class AliPayResult {
    private static final String RESULT_STATUS_PREFIX = "resultStatus={";

    private String resultStatus;

    public AliPayResult(String raw) {
        for (String part : raw.split(";")) {
            if (part.startsWith(RESULT_STATUS_PREFIX)) {
                // Takes the text between the prefix and the last closing brace, so
                // resultStatus={9000} gives 9000. If no part matches, the value stays null, and a
                // later matching part overwrites an earlier one.
                resultStatus = part.substring(RESULT_STATUS_PREFIX.length(), part.lastIndexOf("}"));
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
