/*
 * Drives MainActivity's login form against a local backend server that is started before each test
 * and stopped after it. setUp stores the privacy flag so MainActivity shows the form instead of
 * opening PrivacyActivity. It also serves an old latest version so that no update dialog appears
 * during a test. Network answers arrive asynchronously, so the checks wait through
 * TestSupport.waitFor, which idles the main looper until a condition holds. They then check
 * toasts, the stored token and login info, and the next started activity.
 */
package com.app.jiansi;

import static com.app.jiansi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import backend.BackendServer;

import cn.jalmevo.base.activity.ExitActivity;
import cn.jalmevo.base.util.SharedPreferencesUtils;

import com.app.jiansi.activity.H5Activity;
import com.app.jiansi.activity.ZnhWebActivity;
import com.app.jiansi.bean.main.login.LoginData;
import com.app.jiansi.utils.SPUtils;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Assigned in setUp and stopped in tearDown; each test gets its own server over a fresh
     * temporary copy of the data.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // An older latest version: no update dialog answers late into another test.
        backend = TestSupport.backend(TestSupport.dataWithVersion("0.0.1"));
        // This is the value MainActivity looks for on start; without it the first start would open
        // PrivacyActivity, as AppStartTest shows.
        SharedPreferencesUtils.putString("mainName", "mainKey", "privacyValue");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * setup() runs the activity through create, start and resume, so the form views exist before
     * they are filled. The method returns right after the click, before any network answer.
     */
    private MainActivity login(boolean agreed, String account, String password) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_account)).setText(account);
        ((EditText) activity.findViewById(R.id.ed_password)).setText(password);
        ((CheckBox) activity.findViewById(R.id.checkbox)).setChecked(agreed);
        // Input checks run inside the click, so their toasts exist as soon as this returns; the
        // missing-input test reads them with no wait.
        activity.findViewById(R.id.login_button).performClick();
        return activity;
    }

    @Test
    public void rightPasswordStoresTokenAndOpensShop() throws Exception {
        MainActivity activity = login(true, "demo", "demo123");
        // The token and login info are written when the answer is handled, so this waits for the
        // success toast before reading storage.
        waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(32, SharedPreferencesUtils.getString("login_token", "loginKey").length());
        // login_info is kept as a JSON string in SPUtils and is parsed back into LoginData to
        // check the nested user and account fields.
        LoginData data = new Gson().fromJson(SPUtils.getString(activity, "login_info"), LoginData.class);
        assertEquals("演示商户", data.getUserInfo().getPartFullName());
        assertEquals("10001", data.getAccountInfo().getId());
        assertEquals(ZnhWebActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsBackendMessage() throws Exception {
        MainActivity activity = login(true, "demo", "wrong");
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected login leaves the token as an empty string rather than null, so isEmpty() can
        // be called on it.
        assertTrue(SharedPreferencesUtils.getString("login_token", "loginKey").isEmpty());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void missingInputShowsItsToastAndSendsNothing() throws Exception {
        // The recorder's handler runs on the HttpServer's own thread while the test thread reads
        // the list, so a copy-on-write list is used.
        List<String> paths = new CopyOnWriteArrayList<>();
        // Port 0 makes the OS pick a free port on the loopback interface; the real port is read
        // back for the URL below.
        HttpServer recorder = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        recorder.createContext("/", exchange -> {
            paths.add(exchange.getRequestURI().getPath());
            // Every path gets the same small success answer, so any request the activity makes on
            // start is answered without error.
            byte[] body = "{\"succeed\":true,\"data\":{}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        recorder.start();
        // Replaces the URL that setUp pointed at the backend server; from here on the activities
        // send their requests to this recorder.
        System.setProperty("backend.url", "http://localhost:" + recorder.getAddress().getPort() + "/");
        try {
            // Each call builds a new MainActivity. The three toasts are read right after each
            // click, so the checks come from the click itself.
            login(false, "demo", "demo123");
            assertEquals("请阅读并同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
            login(true, "", "demo123");
            assertEquals("账号是空,请输入", ShadowToast.getTextOfLatestToast());
            login(true, "demo", "");
            assertEquals("密码是空,请输入", ShadowToast.getTextOfLatestToast());
            // Waits for three recorded requests, then sleeps 200 ms so that a late request could
            // still arrive. The final check requires that no recorded path starts with /user/,
            // meaning none of the three incomplete forms reached a login path.
            waitFor(() -> paths.size() == 3);
            Thread.sleep(200);
            assertFalse(paths.toString(), paths.stream().anyMatch(path -> path.startsWith("/user/")));
        } finally {
            // stop(0) shuts the recorder down at once without waiting for exchanges in progress.
            recorder.stop(0);
        }
    }

    @Test
    public void agreementTextsOpenTheirPages() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both links are clicked before either intent is read; getNextStartedActivity pops intents
        // in start order, so user comes before privacy.
        activity.findViewById(R.id.tv_user).performClick();
        Intent user = shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.tv_hide).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), user.getComponent().getClassName());
        assertEquals("https://mobile.protocol.example/#/comProtocol/0?no=10303_2109041422560173",
                user.getStringExtra("url"));
        assertEquals("https://mobile.protocol.example/#/comProtocol/46627618598002752",
                privacy.getStringExtra("url"));
    }

    @Test
    public void secondBackWithinTwoSecondsExits() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first back press only shows the toast. The second press follows at once with no
        // clock advance, so it falls inside the two-second window: it finishes the activity and
        // starts ExitActivity.
        activity.onBackPressed();
        assertEquals("再按一次退出家具新零售", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        Intent exit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        // The test checks only the CLEAR_TASK bit; any other flags on the intent are ignored.
        assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
