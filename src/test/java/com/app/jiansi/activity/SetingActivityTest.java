/*
 * Checks SetingActivity with and without a stored login. loggedIn writes a token to
 * SharedPreferencesUtils and user JSON to SPUtils before building the activity, because the screen
 * reads them when it is created. Without a token the screen starts MainActivity. The tests cover
 * the title, the version and user name labels, the CALL_PHONE request on start, and the policy and
 * agreement rows. They also cover the service row, which uses ACTION_DIAL or ACTION_CALL depending
 * on the permission, the account cancellation dialog, and logout.
 */
package com.app.jiansi.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.jalmevo.base.util.SharedPreferencesUtils;

import com.app.jiansi.MainActivity;
import com.app.jiansi.R;
import com.app.jiansi.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SetingActivityTest {

    /**
     * login_info holds only a userInfo object; that is enough for the name label, which shows
     * partFullName.
     */
    private static SetingActivity loggedIn() {
        SharedPreferencesUtils.putString("login_token", "loginKey", "t0k3n");
        SPUtils.putString(RuntimeEnvironment.getApplication(), "login_info",
                "{\"userInfo\":{\"account\":\"demo\",\"partFullName\":\"演示商户\"}}");
        return Robolectric.buildActivity(SetingActivity.class).setup().get();
    }

    /**
     * Clicks a row, then pops the intent it started, or null if the row started nothing.
     */
    private static Intent click(SetingActivity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTitleVersionAndTheStoredUser() {
        SetingActivity activity = loggedIn();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("设置", toolbar.getTitle().toString());
        assertEquals("v1.0.0", ((TextView) activity.findViewById(R.id.tv_edition)).getText().toString());
        assertEquals("演示商户", ((TextView) activity.findViewById(R.id.tv_userName)).getText().toString());
        // The CALL_PHONE request comes during setup, before any row is clicked.
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Clicks the toolbar's navigation ImageButton, which finishes the screen.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                child.performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nobodyLoggedInOpensLogin() {
        // Robolectric starts each test with empty preferences, so no token is stored and the
        // screen sends the user to login.
        SetingActivity activity = Robolectric.buildActivity(SetingActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rowsOpenTheirPagesDialogAndCall() {
        SetingActivity activity = loggedIn();
        assertEquals("https://mobile.portal.example/#/comProtocol/46627618598002752",
                click(activity, R.id.set_policy_rl).getStringExtra("url"));
        assertEquals("https://mobile.portal.example/#/comProtocol/0?no=10303_2109041422560173",
                click(activity, R.id.set_user_agreement_rl).getStringExtra("url"));
        // Without CALL_PHONE granted, the service row opens the dialer with ACTION_DIAL and the
        // tel: number. After the grant, the same row places the call with ACTION_CALL.
        Intent dial = click(activity, R.id.set_passenger_rl);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:000-0000000", dial.getDataString());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        assertEquals(Intent.ACTION_CALL, click(activity, R.id.set_passenger_rl).getAction());

        // The cancellation row starts no activity; it shows an AlertDialog, which is read back
        // from the shadow.
        activity.findViewById(R.id.set_cancellation_rl).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("尊敬的用户", shadowOf(dialog).getTitle().toString());
        assertEquals("注销联系客服电话", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void logoutClearsTheTokenAndOpensLogin() {
        SetingActivity activity = loggedIn();
        // Logout starts MainActivity, sets the token to an empty string rather than removing it,
        // and finishes the screen.
        assertEquals(MainActivity.class.getName(), click(activity, R.id.set_out_tv).getComponent().getClassName());
        assertEquals("", SharedPreferencesUtils.getString("login_token", "loginKey"));
        assertTrue(activity.isFinishing());
    }
}
