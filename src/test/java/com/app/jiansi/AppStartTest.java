/*
 * Checks the first-launch path. The manifest's launcher entry resolves to MainActivity. The first
 * MainActivity start opens PrivacyActivity and stores "privacyValue" under mainName/mainKey. A
 * second start in the same test finds that value and opens nothing, so the two starts must stay in
 * this order.
 */
package com.app.jiansi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import cn.jalmevo.base.util.SharedPreferencesUtils;

import com.app.jiansi.activity.PrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsLoginAndOnlyTheFirstStartOpensPrivacy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first activity that answers the launcher intent; get(0) throws if the manifest
        // declares none.
        String launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
        assertEquals(MainActivity.class.getName(), launcher);

        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(PrivacyActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertEquals("privacyValue", SharedPreferencesUtils.getString("mainName", "mainKey"));

        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The preference written during the first start is still present, so this start queues no
        // activity and the shadow returns null.
        assertNull(shadowOf(second).getNextStartedActivity());
    }
}
