/*
 * Shows a remote shop page in a WebView hosted by a BaseFragment whose layout comes from
 * getLayoutId. Once the view exists, onViewCreated calls initWebView. That method starts loading
 * the page, sets zoom, JavaScript and DOM storage options, and installs the two inner clients.
 * onViewCreated then registers this fragment as the click listener for cart_return_im.
 * MyWebViewClient keeps navigation inside home_wv, while onClick, initImmersionBar and both
 * FragmentLifecycle hooks have empty bodies.
 */
package com.app.jiansi.fragment.home

import android.annotation.TargetApi
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import cn.jalmevo.base.fragment.BaseFragment

import com.app.jiansi.R
import com.app.jiansi.fragment.FragmentLifecycle

import kotlinx.android.synthetic.main.fragment_home.*

class HomeFragment : BaseFragment(),FragmentLifecycle ,View.OnClickListener{
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // home_wv and cart_return_im are synthetic lookups on the fragment's view, so they only
        // resolve from this point onward.
        initWebView()
        cart_return_im.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // The when has no branches, so taps on cart_return_im do nothing.
        when(v?.id){


        }
    }



    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }


    override fun initImmersionBar() {

    }
    inner class MyWebViewClient : WebViewClient() {
        /**
         * Loads a non-null url in the same WebView and returns true so the system does not open it
         * elsewhere.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            url?.let { view!!.loadUrl(it) }
            return true
        }

        /**
         * Called instead on API 24 and up, with the same behaviour.
         */
        @TargetApi(Build.VERSION_CODES.N)
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            view!!.loadUrl(request!!.url.toString())
            return true
        }
    }

    inner class MyWebChromeClient : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
        }
    }

    private fun initWebView(){
        home_wv.apply {
            this.loadUrl("http://mobile.shop.example/#/GoodsPools/1491685229259534336")
            settings.javaScriptEnabled = true

            settings.setSupportZoom(false)
            settings.builtInZoomControls = false
            // Has no visible effect while builtInZoomControls is false.
            settings.setDisplayZoomControls(true)

            this.webViewClient = MyWebViewClient()
            this.webChromeClient = MyWebChromeClient()
            settings.domStorageEnabled = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPauseFragment() {
    }

    override fun onResumeFragment() {
    }

}
