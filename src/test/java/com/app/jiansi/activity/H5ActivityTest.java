/*
 * Checks H5Activity, which loads the page named by the "url" extra into WebView wv_h5 with
 * JavaScript and DOM storage on. Robolectric's WebView keeps no real history, so open and
 * clickLink push history entries by hand, mirroring what a browser would record. Against that
 * history, the back key and the toolbar navigation icon step back a page at a time and finish the
 * activity once there is nothing left. The return icon finishes the activity even when history
 * remains.
 */
package com.app.jiansi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.app.jiansi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class H5ActivityTest {
    private static final String PAGE = "https://mobile.portal.example/#/comProtocol/46627618598002752";

    private H5Activity activity;
    private WebView web;

    private void open() {
        Intent intent = new Intent().putExtra("url", PAGE);
        activity = Robolectric.buildActivity(H5Activity.class, intent).setup().get();
        web = activity.findViewById(R.id.wv_h5);
        // The start page is pushed by hand because the shadow does not add loaded URLs to its
        // history.
        shadowOf(web).pushEntryToHistory(PAGE);
    }

    /** A link clicked on the page; the browser puts what it loads into the history. */
    private void clickLink(String url) {
        // Calls the activity's WebViewClient the way a page link would; the page shows up as the
        // last loaded URL, so it loads in the same WebView.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Sends a full press, key down followed by key up.
     */
    private void pressBack() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * The toolbar's navigation icon is an ImageButton child, so every ImageButton found in the
     * toolbar is clicked.
     */
    private void navigate() {
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                child.performClick();
            }
        }
    }

    @Test
    public void loadsItsUrlAndLinksOpenInPlace() {
        open();
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getDomStorageEnabled());
        clickLink("https://mobile.portal.example/next");
        assertEquals("https://mobile.portal.example/next", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void backKeyGoesBackThroughHistoryThenFinishes() {
        open();
        clickLink("https://mobile.portal.example/next");
        pressBack();
        // After one step back, getUrl returns the start page taken from the history that was
        // pushed by hand.
        assertEquals(PAGE, web.getUrl());
        assertFalse(activity.isFinishing());
        pressBack();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void toolbarNavigationGoesBackThenFinishes() {
        open();
        clickLink("https://mobile.portal.example/next");
        navigate();
        assertEquals(PAGE, web.getUrl());
        assertFalse(activity.isFinishing());
        navigate();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void returnIconFinishesWhateverTheHistory() {
        open();
        clickLink("https://mobile.portal.example/next");
        activity.findViewById(R.id.return_im).performClick();
        assertTrue(activity.isFinishing());
    }
}
