/*
 * ViewPager that stops handling and intercepting touches while scanScroll is false, so the user
 * cannot swipe pages; page changes made in code still work.
 */
package com.app.jiansi.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager whose swiping can be turned off.
 */
class ControllableViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    private var scanScroll = true

    fun setScanScroll(scanScroll: Boolean) {
        this.scanScroll = scanScroll
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean = scanScroll && super.onTouchEvent(ev)

    /**
     * Returning false here leaves touches to the child views, since the pager no longer intercepts
     * them.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
            scanScroll && super.onInterceptTouchEvent(ev)
}
