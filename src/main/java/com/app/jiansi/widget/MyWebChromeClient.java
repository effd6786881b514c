/*
 * Sends a WebView's file-upload requests to the OpenFileChooserCallBack given at construction, and
 * silently confirms JavaScript alerts. onShowFileChooser passes on the multi-Uri callback with its
 * chooser params. The three openFileChooser overloads all end in the two-argument form, which
 * hands the single-Uri callback and accept type to the same receiver.
 */
package com.app.jiansi.widget;

import android.net.Uri;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MyWebChromeClient extends WebChromeClient {

    private OpenFileChooserCallBack mOpenFileChooserCallBack;

    public MyWebChromeClient(OpenFileChooserCallBack openFileChooserCallBack) {
        mOpenFileChooserCallBack = openFileChooserCallBack;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
            WebChromeClient.FileChooserParams fileChooserParams) {
        Log.e("hagan","onShowFileChooser");
        mOpenFileChooserCallBack.openFileChooser5CallBack(webView, filePathCallback,
                fileChooserParams);
        // Returning true tells WebView the request is handled, so the callback owner must
        // eventually invoke filePathCallback, even with null, or later upload requests from the
        // page are not delivered.
        return true;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        mOpenFileChooserCallBack.openFileChooserCallBack(uploadMsg, acceptType);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        // Passes an empty accept type.
        openFileChooser(uploadMsg, "");
    }

    /**
     * The capture hint is dropped; only the accept type reaches the callback.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        openFileChooser(uploadMsg, acceptType);
    }

    // Alerts are suppressed; the result is confirmed so the page does not stay blocked
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        if (result != null) {
            result.confirm();
        }
        return true;
    }
}
