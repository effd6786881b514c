/*
 * Stand-in for the JsBridge library (com.github.lzyzsd.jsbridge), which no registry here serves.
 * Only the members that the app calls. A handler answers one message from the page.
 */
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
