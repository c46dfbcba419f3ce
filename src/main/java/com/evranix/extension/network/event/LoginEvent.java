/*
 * Immutable message carrying the gateway error code and message behind a login request; both are
 * fixed at construction.
 */
package com.evranix.extension.network.event;

/**
 * 需要登录（未登录或会话超时）时通过 EventBus 发出的消息
 */
public class LoginEvent {
    private String error;
    private String errorMessage;

    public LoginEvent(String error, String errorMessage) {
        this.error = error;
        this.errorMessage = errorMessage;
    }

    public String getError() {
        return error;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
