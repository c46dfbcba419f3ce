/*
 * Lists the WebView events that handlers can register for; each constant carries a string code
 * that the manager shows when a handler is registered twice.
 */
package io.terminus.evranix.container.WebViewEvent;

public enum WebViewEventEnum {

    LOAD_URL("loadUrl"),
    // Web页面开始加载时触发
    ON_PAGE_START("onPageStart"),
    //Web页面加载结束时触发
    ON_PAGE_FINISH("onPageFinish"),
    //Web页面加载出错时触发
    ON_PAGE_ERROR("onPageError"),
    //重写此方法表示对网页中的所有超链接的控制全部由用户决定
    SHOULD_OVERRIDE_URL_LOADING("shouldOverrideUrlLoading"),
    //Web页面内容加载过程中回调
    ON_PROGRESS_CHANGED("onProgressChanged"),
    //在Web界面点击confirm触发
    ON_JS_CONFIRM("onJsConfirm");



    /**
     * Set once in the constructor and read directly by WebViewEventManager for its error text.
     */
    String code;

    WebViewEventEnum(String code){
        this.code = code;
    }
}
