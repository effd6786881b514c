/*
 * Stand-in for the JsBridge library (com.github.lzyzsd.jsbridge), which no registry here serves.
 * Only the members that the app calls. The page sends a message by loading
 * jsbridge://call?handler=NAME&callbackId=ID&data=DATA; the answer goes back through
 * loadUrl("javascript:JsBridge.onResponse(ID, DATA)"). callHandler sends a message the other way
 * through JsBridge.onCall(NAME, DATA, ID), and the page answers with
 * jsbridge://response?callbackId=ID&data=DATA.
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    static final String SCHEME = "jsbridge";
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private int nextCallbackId;

    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        String callbackId = "native_" + (++nextCallbackId);
        callbacks.put(callbackId, callBack);
        loadUrl("javascript:JsBridge.onCall(" + JSONObject.quote(handlerName) + ","
                + JSONObject.quote(data) + "," + JSONObject.quote(callbackId) + ")");
    }

    /** Returns true when the URL was a bridge message and has been handled. */
    boolean handleBridgeUrl(String url) {
        Uri uri = Uri.parse(url);
        if (!SCHEME.equals(uri.getScheme())) {
            return false;
        }
        String data = uri.getQueryParameter("data");
        final String callbackId = uri.getQueryParameter("callbackId");
        if ("response".equals(uri.getHost())) {
            CallBackFunction callBack = callbacks.remove(callbackId);
            if (callBack != null) {
                callBack.onCallBack(data == null ? "" : data);
            }
            return true;
        }
        BridgeHandler handler = handlers.get(uri.getQueryParameter("handler"));
        if (handler != null) {
            handler.handler(data == null ? "" : data, answer -> {
                if (callbackId != null) {
                    loadUrl("javascript:JsBridge.onResponse(" + JSONObject.quote(callbackId) + ","
                            + JSONObject.quote(answer) + ")");
                }
            });
        }
        return true;
    }
}
