package com.evranix.views.navigation;

public interface NavigationClickListener {

    /**
     * 点击导航栏按钮
     *
     * @param action     按钮的动作
     * @param jsFuncName 需要执行的页面js函数名
     */
    void onNavigationClick(String action, String jsFuncName);

    void onNavigationBackClick();
}
