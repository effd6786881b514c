package com.app.jiansi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jalmevo.base.util.SharedPreferencesUtils;

import com.app.jiansi.MainActivity;
import com.app.jiansi.R;
import com.app.jiansi.utils.SPUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ZnhWebActivityTest {
    /**
     * The page loaded when the intent carries no "url" extra.
     */
    private static final String SHOP = "http://mobile.shop.example/#/GoodsPools/1491685229259534336";

    private ZnhWebActivity activity;
    private WebView web;

    /**
     * Replaces both fields, so a test that reopens works on the new activity and its WebView from
     * then on.
     */
    private void open(Intent intent) {
        activity = Robolectric.buildActivity(ZnhWebActivity.class, intent).setup().get();
        web = activity.findViewById(R.id.webView);
    }

    /** The page's bridge message; returns the script the bridge sends back into the page. */
    private String send(String handler, String data) {
        // The data is URI-encoded so JSON quotes, braces and ampersands survive the query string.
        // callbackId is fixed at cb1 because answer expects that id.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "jsbridge://call?handler=" + handler + "&callbackId=cb1&data=" + Uri.encode(data));
        // The reply is read as the last loaded URL. If a handler loads nothing, this returns
        // whatever was loaded before.
        return shadowOf(web).getLastLoadedUrl();
    }

    private static String answer(String script) throws Exception {
        // The reply is the prefix, one JSON value, and a closing ")". The substring drops the
        // prefix and that last character. Wrapping the rest as {"a": ...} lets JSONObject parse
        // it, and getString returns it. For example, javascript:JsBridge.onResponse("cb1","slt")
        // becomes {"a":"slt"} and returns slt. getUserInfo's value is itself JSON text, so callers
        // parse it again.
        String prefix = "javascript:JsBridge.onResponse(\"cb1\",";
        assertTrue(script, script.startsWith(prefix));
        return new JSONObject("{\"a\":" + script.substring(prefix.length(), script.length() - 1) + "}").getString("a");
    }

    private String started() {
        // Pops the next started intent and joins its class name and "url" extra; a missing extra
        // shows as "null".
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getComponent().getClassName() + " " + next.getStringExtra("url");
    }

    /** Records what the activity hands to startActivityIfNeeded, which Robolectric does not. */
    @Implements(Activity.class)
    public static class DialerShadow extends ShadowActivity {
        static Intent last;

        @Implementation
        protected boolean startActivityIfNeeded(Intent intent, int requestCode) {
            last = intent;
            // Returning true tells the caller that the intent was handled.
            return true;
        }
    }

    @Test
    @Config(shadows = DialerShadow.class)
    public void shellLoadsTheShopAndFollowsLoading() {
        open(new Intent());
        assertEquals(SHOP, shadowOf(web).getLastLoadedUrl());
        ProgressBar pb = activity.findViewById(R.id.pb);
        // Progress 40 is copied to the bar; at 100 the bar is hidden.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, pb.getProgress());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, pb.getVisibility());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "商品池");
        assertEquals("商品池", ((TextView) activity.findViewById(R.id.text_title)).getText().toString());

        activity.findViewById(R.id.web_set_tv).performClick();
        assertEquals(SetingActivity.class.getName() + " null", started());
        // A tel: link is taken over: the call returns true and hands startActivityIfNeeded an
        // ACTION_VIEW intent with the same tel: data.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4000000000"));
        Intent dial = DialerShadow.last;
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadsTheUrlItIsStartedWith() {
        open(new Intent().putExtra("url", "http://mobile.shop.example/#/order"));
        assertEquals("http://mobile.shop.example/#/order", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void getUserInfoAnswersEmptyFieldsBeforeLogin() throws Exception {
        open(new Intent());
        // Before login the user fields are empty strings, not missing, while cmsTemplate still has
        // its fixed value.
        JSONObject user = new JSONObject(answer(send("getUserInfo", "")));
        assertEquals("", user.getString("account"));
        assertEquals("", user.getString("token"));
        assertEquals("access_token", user.getString("cmsTemplate"));
    }

    @Test
    public void getUserInfoAnswersTheStoredUserAfterLogin() throws Exception {
        // The token is stored before the activity opens, but login_info only after, so the user
        // info is read when getUserInfo arrives.
        SharedPreferencesUtils.putString("login_token", "loginKey", "t0k3n");
        open(new Intent());
        SPUtils.putString(activity, "login_info", "{\"tokenInfo\":{\"token\":\"t0k3n\"},\"accountInfo\":{\"id\":\"10001\"},"
                + "\"userInfo\":{\"account\":\"demo\",\"partFullName\":\"演示商户\",\"isOauth\":true}}");
        JSONObject user = new JSONObject(answer(send("getUserInfo", "")));
        assertEquals("demo", user.getString("account"));
        assertEquals("t0k3n", user.getString("token"));
        assertEquals("演示商户", user.getString("partFullName"));
        assertEquals("10001", user.getString("id"));
        assertEquals("true", user.getString("isOauth"));

        // With the same stored login, a page outside the shop host gets empty account and token
        // fields.
        open(new Intent().putExtra("url", "http://other.example/page"));
        user = new JSONObject(answer(send("getUserInfo", "")));
        assertEquals("", user.getString("account"));
        assertEquals("", user.getString("token"));
    }

    @Test
    public void appNameAndTitle() throws Exception {
        open(new Intent());
        assertEquals("slt", answer(send("getAppName", "")));
        send("setTitle", "订单");
        assertEquals("订单", ((TextView) activity.findViewById(R.id.text_title)).getText().toString());
    }

    @Test
    public void nativeRouterDecidesWhatBackDoes() {
        open(new Intent());
        // Each router entry lists paths, a routeBackUrl and a routeType. The current page is SHOP,
        // listed here with type web, so back opens a new ZnhWebActivity on routeBackUrl.
        send("registerNativeRouter", "{\"list\":[{\"paths\":[\"/goods\",\"" + SHOP + "\"],"
                + "\"routeBackUrl\":\"http://mobile.shop.example/#/list\",\"routeType\":\"web\"}]}");
        activity.findViewById(R.id.iv_back).performClick();
        assertEquals(ZnhWebActivity.class.getName() + " http://mobile.shop.example/#/list", started());

        // Here the entry listing SHOP has routeType app and routeBackUrl home; back then finishes
        // the shell and starts MainActivity with no url extra.
        send("registerNativeRouter", "{\"list\":[{\"paths\":[\"/goods\"],\"routeBackUrl\":\"mall\",\"routeType\":\"app\"},"
                + "{\"paths\":[\"" + SHOP + "\"],\"routeBackUrl\":\"home\",\"routeType\":\"app\"}]}");
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName() + " null", started());
        // A fresh shell on the default page. With an empty router list, back just finishes it.
        activity = Robolectric.buildActivity(ZnhWebActivity.class).setup().get();
        web = activity.findViewById(R.id.webView);
        send("registerNativeRouter", "{\"list\":[]}");
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void goToAppLoginPageOpensLogin() {
        open(new Intent());
        send("goToAppLoginPage", "");
        assertEquals(MainActivity.class.getName() + " null", started());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void topBarOperateShowsHidesAndRoutesTheButton() {
        open(new Intent());
        View button = activity.findViewById(R.id.btn_popu);
        ImageView arrow = activity.findViewById(R.id.iv_up);
        TextView text = activity.findViewById(R.id.text_button);
        // A back-type button with text, color #FF0000 and the mipmap image named arrow_up.
        String back = "{\"type\":\"back\",\"text\":\"市场\",\"color\":\"#FF0000\",\"image\":\"arrow_up\"}";
        send("registerTopBarOperate", back);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("市场", text.getText().toString());
        assertEquals(Color.RED, text.getCurrentTextColor());
        assertEquals(R.mipmap.arrow_up, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        // Clicking a back-type button starts nothing; it calls the page through JsBridge.onCall
        // for the registerTopBarOperate handler.
        button.performClick();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:JsBridge.onCall(\"registerTopBarOperate\","));

        // Empty data hides the button.
        send("registerTopBarOperate", "");
        assertEquals(View.GONE, button.getVisibility());

        // A web-type button without a color gets black text and a hidden arrow, even though an
        // image is named. Registering it starts nothing. Clicking it opens a new ZnhWebActivity on
        // the router URL.
        send("registerTopBarOperate", "{\"type\":\"web\",\"text\":\"去逛逛\",\"image\":\"arrow_down\",\"router\":\"http://mobile.shop.example/#/m\"}");
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.GONE, arrow.getVisibility());
        assertEquals(Color.BLACK, text.getCurrentTextColor());
        assertNull(shadowOf(activity).getNextStartedActivity());
        button.performClick();
        assertEquals(ZnhWebActivity.class.getName() + " http://mobile.shop.example/#/m", started());
    }
}
