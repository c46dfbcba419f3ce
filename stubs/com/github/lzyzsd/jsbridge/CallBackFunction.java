package com.github.lzyzsd.jsbridge;

/** Stand-in for the JsBridge library's CallBackFunction (not served by any registry): sends a reply back to the page. */
public interface CallBackFunction {

    void onCallBack(String data);
}
