package com.evranix.business.pay.model;

/**
 * 支付宝 SDK 返回的结果串：resultStatus={9000};memo={...};result={...}
 */
public class AliPayResult {
    private String resultStatus;
    private String memo;
    private String result;

    public AliPayResult(String raw) {
        for (String part : raw.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = getValue(part, "resultStatus");
            } else if (part.startsWith("memo")) {
                memo = getValue(part, "memo");
            } else if (part.startsWith("result")) {
                result = getValue(part, "result");
            }
        }
    }

    /**
     * 取出 key={value} 中花括号内的内容
     */
    private static String getValue(String content, String key) {
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
