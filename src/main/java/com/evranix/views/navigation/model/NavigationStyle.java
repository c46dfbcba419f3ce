/*
 * Read-only page navigation settings: a title, an optional right button and pull-to-refresh
 * options. Each nested style is null when the page does not supply it.
 */
package com.evranix.views.navigation.model;

/**
 * H5 navigation的参数：标题、一个可选按钮及下拉刷新
 */
public class NavigationStyle {
    private String title;
    private ButtonStyle button;
    private PullRefreshStyle pullRefresh;

    public String getTitle() {
        return title;
    }

    public ButtonStyle getButton() {
        return button;
    }

    public PullRefreshStyle getPullRefresh() {
        return pullRefresh;
    }

    public static class ButtonStyle {
        private String title;
        private String action;
        /**
         * Name of the page JS function, passed to the click listener together with action.
         */
        private String callBack;

        public String getTitle() {
            return title;
        }

        public String getAction() {
            return action;
        }

        public String getCallBack() {
            return callBack;
        }
    }

    public static class PullRefreshStyle {
        /**
         * A primitive boolean, so pull-to-refresh is off unless it is explicitly enabled.
         */
        private boolean enable;
        private String callBack;

        public boolean getEnable() {
            return enable;
        }

        public String getCallBack() {
            return callBack;
        }
    }
}
