/*
 * Read-only holder for the single toast message; it has no setter.
 */
package com.evranix.views.AlertToast.model;

/**
 * H5 toast的参数
 */
public class ToastModel {
    private String message;

    public String getMessage() {
        return message;
    }
}
