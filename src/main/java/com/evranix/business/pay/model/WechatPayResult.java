/*
 * Read-only holder of the server's WeChat pay reply. It has no setters or constructor, so its
 * fields keep their defaults unless something fills them by reflection.
 */
package com.evranix.business.pay.model;

import java.util.Map;

/**
 * 服务端返回的微信支付数据：{"success":true,"result":{"appid":...,"partnerid":...,"prepayid":...,
 * "package":...,"noncestr":...,"timestamp":...,"sign":...},"error":"..."}
 */
public class WechatPayResult {
    private boolean success;
    /**
     * A raw Map keyed by JSON field names such as prepayid and sign.
     */
    private Map result;
    private String error;

    public boolean isSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }

    public Map getResult() {
        return result;
    }
}
