/*
 * Shows a web page inside the app. onCreate sets up the WebView through initWebView, then loads
 * the URL from the "url" intent extra. The nested WebViewClient keeps link navigation inside the
 * same WebView. The navigation button and the back key step back through page history before they
 * leave the screen, while the return image leaves at once. The WebView is looked up by id on each
 * use, and onDestroy releases it.
 */
package com.app.jiansi.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView

import cn.jalmevo.base.activity.BaseActivity

import com.app.jiansi.R

class H5Activity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_h5)
        initWebView()
        // initWebView must run first so that JavaScript, DOM storage and the clients apply to this
        // first page. A missing "url" extra throws here because of the non-null assertion.
        findViewById<WebView>(R.id.wv_h5).loadUrl(intent.getStringExtra("url")!!)
        setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (findViewById<WebView>(R.id.wv_h5).canGoBack()) {
                    findViewById<WebView>(R.id.wv_h5).goBack()
                } else {
                    finish()
                }
            }
        })
    }

    inner class MyWebChromeClient : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
        }
    }

    inner class MyWebViewClient : WebViewClient() {

        /**
         * Both overloads load the requested address into the same WebView and return true, so
         * links never open an outside browser. This overload takes a plain string and skips a null
         * URL.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (url != null) {
                view!!.loadUrl(url)
            }
            return true
        }

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            view!!.loadUrl(request!!.url.toString())
            return true
        }
    }

    private fun initWebView() {
        findViewById<WebView>(R.id.wv_h5).settings.javaScriptEnabled = true // 支持js
        findViewById<WebView>(R.id.wv_h5).settings.setSupportZoom(false) // 不支持缩放
        findViewById<WebView>(R.id.wv_h5).settings.builtInZoomControls = false // 设置内置的缩放控件。若为false，则该WebView不可缩放
        findViewById<WebView>(R.id.wv_h5).settings.displayZoomControls = true // 显示原生的缩放控件
        findViewById<WebView>(R.id.wv_h5).webViewClient = MyWebViewClient()
        findViewById<WebView>(R.id.wv_h5).webChromeClient = MyWebChromeClient()
        findViewById<WebView>(R.id.wv_h5).settings.domStorageEnabled =true
        // Unlike the navigation button and the back key, this image finishes the screen right away
        // without stepping back through history.
        findViewById<ImageView>(R.id.return_im).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the back key is intercepted, and only while the WebView has history; in every other
        // case the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (findViewById<WebView>(R.id.wv_h5).canGoBack()) {
                findViewById<WebView>(R.id.wv_h5).goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<WebView>(R.id.wv_h5).destroy()
    }
}
