/*
 * Mutable result handed back to the page after a pay step: a success flag plus an error code and
 * an error message, each null until set.
 */
package com.evranix.business.pay.model;

/**
 * 返回给页面的支付结果
 */
public class PayResult {
    /**
     * A boxed Boolean, so it stays null rather than false until setSuccess is called.
     */
    private Boolean success;
    private String error;
    private String errorMessage;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
