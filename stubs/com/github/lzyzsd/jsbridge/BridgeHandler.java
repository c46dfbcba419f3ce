package com.github.lzyzsd.jsbridge;

/** Stand-in for the JsBridge library's BridgeHandler (not served by any registry): Java side of one named bridge call. */
public interface BridgeHandler {

    /** Handles a call from the page; {@code data} may be null; answer through {@code function}. */
    void handler(String data, CallBackFunction function);
}
