/*
 * Checks HomeActivity's state right after setup. The first fragment is HomeFragment, whose WebView
 * home_wv loads the shop page with JavaScript enabled. The home tab's label text is painted with a
 * LinearGradient shader. The ControllableViewPager neither intercepts nor consumes a touch. A back
 * press leaves the activity open.
 */
package com.app.jiansi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.LinearGradient;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.jiansi.R;
import com.app.jiansi.fragment.home.HomeFragment;
import com.app.jiansi.widget.ControllableViewPager;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void showsTheShopPageUnderTheTabBar() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ControllableViewPager pager = activity.findViewById(R.id.vp_main);
        // getFragments().get(0) throws if no fragment was attached during setup, so this also
        // checks that one was.
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof HomeFragment);
        WebView web = activity.findViewById(R.id.home_wv);
        assertEquals("http://mobile.shop.example/#/GoodsPools/1491685229259534336", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        TextView home = tabs.findViewById(R.id.tv_home);
        assertTrue(home.getPaint().getShader() instanceof LinearGradient);

        // An ACTION_DOWN at (10, 10). Both touch methods returning false means the pager ignores
        // the gesture, so swipes cannot change the page.
        MotionEvent down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0);
        assertFalse(pager.onInterceptTouchEvent(down));
        assertFalse(pager.onTouchEvent(down));

        // Unlike MainActivity, a single back press here neither finishes the activity nor asks for
        // a second press.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }
}
