/*
 * Read-only alert parameters from the page: a title, a message and two button labels, each null
 * unless filled in.
 */
package com.evranix.views.AlertToast.model;

/**
 * H5 alertView的参数
 */
public class AlertModel {
    private String title;
    private String message;
    private String leftButtonTitle;
    private String rightButtonTitle;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getLeftButtonTitle() {
        return leftButtonTitle;
    }

    public String getRightButtonTitle() {
        return rightButtonTitle;
    }
}
