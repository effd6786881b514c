/*
 * Implemented by the owner of a MyWebChromeClient to run the file picker: one method takes a
 * single-Uri callback and accept type, the other a multi-Uri callback with chooser params.
 */
package com.app.jiansi.widget;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public interface OpenFileChooserCallBack {
    public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType);
    public void openFileChooser5CallBack(WebView webView,ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
}
