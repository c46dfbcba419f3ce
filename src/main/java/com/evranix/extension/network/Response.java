/*
 * Read-only shape of a gateway reply. result stays an untyped Object, which AsyncUtils.toBean can
 * turn into a concrete class.
 */
package com.evranix.extension.network;

/**
 * 网关返回：{"success":true,"result":...,"error":"...","errorMessage":"..."}
 */
public class Response {
    private boolean success;
    private Object result;
    private String error;
    private String errorMessage;

    public boolean isSuccess() {
        return success;
    }

    public Object getResult() {
        return result;
    }

    public String getError() {
        return error;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
