/*
 * Hosts the main tabbed screen. A HomePagerAdapter supplies fragments to a ControllableViewPager,
 * which is linked both ways to a TabLayout. Each tab selection moves the pager and tells the
 * fragments, cast to FragmentLifecycle, which one became visible and which was hidden.
 * previousPosition remembers the last tab for this. The home tab's label is drawn with a gradient.
 */
package com.app.jiansi.activity

import android.os.Bundle
import android.util.Log
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.jalmevo.base.activity.BaseActivity
import cn.jalmevo.base.util.PackageUtils

import com.app.jiansi.R
import com.app.jiansi.adapter.HomePagerAdapter
import com.app.jiansi.fragment.FragmentLifecycle
import com.app.jiansi.utils.TextFontUtils
import com.app.jiansi.widget.ControllableViewPager
import com.google.android.material.tabs.TabLayout

class HomeActivity : BaseActivity() {

    private var exitTime: Long = 0
    /**
     * Index of the tab whose fragment was last resumed. It starts at 0 to match the pager's first
     * item.
     */
    private var previousPosition = 0
    private var mPagerAdapter: HomePagerAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home, TYPE.DEFAULT)
        initViews()
        Log.i("name_", "2022/2/10:getPackageName =" + PackageUtils.getPackageName(this))
    }

    private fun initViews() {
        mPagerAdapter = HomePagerAdapter(supportFragmentManager)
        val mViewPager = findViewById<ControllableViewPager>(R.id.vp_main)
        mViewPager.adapter = mPagerAdapter
        // Keeps up to two pages on each side of the current one alive, so the fragments for nearby
        // tabs are not rebuilt on each switch.
        mViewPager.offscreenPageLimit = 2
        mViewPager.currentItem = 0
        findViewById<ControllableViewPager>(R.id.vp_main).setScanScroll(false)
        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
        // Page changes update the selected tab. The listener below does the reverse, so tabs and
        // pages stay in step.
        mViewPager.addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(
                tabLayout
            )
        )
        val textView = tabLayout.findViewById<TextView>(R.id.tv_home)
        setTextColor(textView)
        findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val mViewPage = findViewById<ControllableViewPager>(R.id.vp_main)
                // The new fragment is resumed before the previous one is paused. A
                // ClassCastException is thrown if an adapter item does not implement
                // FragmentLifecycle.
                mViewPage.currentItem = tab!!.position
                (mPagerAdapter!!.getItem(
                    tab.position
                ) as FragmentLifecycle).onResumeFragment()
                val pause =
                    mPagerAdapter!!.getItem(previousPosition) as FragmentLifecycle
                pause.onPauseFragment()
                previousPosition = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    /**
     * Left empty without calling super, so the system back key does not close this screen.
     */
    override fun onBackPressed() {

    }

    /**
     * 设置文字渐变
     */
    fun setTextColor(selectTextView : TextView){
        TextFontUtils.setGradientFont(
            selectTextView,
            ContextCompat.getColor(mContext, R.color.startColor),
            ContextCompat.getColor(mContext, R.color.endColor)
        )
    }
}
