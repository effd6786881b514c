/*
 * Checks each choice on PrivacyActivity. Agree opens MainActivity, and the privacy and visitor
 * links open H5Activity with their page in the "url" extra. Disagree starts ExitActivity and
 * finishes the screen, and ExitActivity finishes during its own setup.
 */
package com.app.jiansi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.jalmevo.base.activity.ExitActivity;

import com.app.jiansi.MainActivity;
import com.app.jiansi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    /**
     * Clicks a view, then pops the intent it started; the result is null if nothing was started,
     * and callers would then fail on getComponent().
     */
    private static Intent click(PrivacyActivity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachChoiceOpensItsScreen() {
        // All three clicks go to one activity; each intent is popped before the next click, so
        // each result belongs to its own button.
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), click(activity, R.id.privacy_agree_tv).getComponent().getClassName());
        Intent privacy = click(activity, R.id.privacy_privacy_tv);
        assertEquals(H5Activity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("https://mobile.portal.example/#/comProtocol/46627618598002752", privacy.getStringExtra("url"));
        Intent visitor = click(activity, R.id.privacy_visitor_tv);
        assertEquals(H5Activity.class.getName(), visitor.getComponent().getClassName());
        assertEquals("https://mobile.portal.example/#/comProtocol/0?no=10303_2109041422560173", visitor.getStringExtra("url"));
    }

    @Test
    public void disagreeEndsTheApp() {
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        assertEquals(ExitActivity.class.getName(), click(activity, R.id.privacy_disagree_tv).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // ExitActivity is built on its own; it is already finishing when setup() returns.
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        assertTrue(exit.isFinishing());
    }
}
