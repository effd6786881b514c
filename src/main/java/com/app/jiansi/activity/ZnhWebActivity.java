/*
 * Shows a web page in a bridge-enabled WebView under a native title bar. The page URL comes from
 * the intent extra "url", or SHOP_URL when that extra is missing or empty. afterViews binds the
 * views and calls initView, which sets up cookies, the page client, the bridge handlers and the
 * WebView settings; only then does it load the page and wire the back and settings buttons. Pages
 * call the named bridge handlers to read login data and the app name, set the title, and replace
 * at run time what the back button and the top-bar button do. The fields url, userInfo and
 * topBarJson carry state between those handlers and the click listeners they install.
 */
package com.app.jiansi.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalmevo.base.util.NetWorkUtils;
import cn.jalmevo.base.util.PackageUtils;
import cn.jalmevo.base.util.SharedPreferencesUtils;

import com.app.jiansi.MainActivity;
import com.app.jiansi.R;
import com.app.jiansi.bean.main.JavaSBack;
import com.app.jiansi.bean.main.WebButtonBean;
import com.app.jiansi.bean.main.login.AccountInfo;
import com.app.jiansi.bean.main.login.LoginData;
import com.app.jiansi.bean.main.login.UserInfo;
import com.app.jiansi.utils.SPUtils;
import com.app.jiansi.widget.MyWebChromeClient;
import com.app.jiansi.widget.OpenFileChooserCallBack;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;

import java.io.File;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZnhWebActivity extends BaseWebActivity implements OpenFileChooserCallBack {
    private BridgeWebView webView;
    private ProgressBar pb;
    private Boolean videoFlag = false;
    private ImageView iv_back;//返回按钮
    private TextView text_title;//标题
    private Intent mSourceIntent;
    /**
     * Holds the URL first loaded by this activity, not the page currently shown; the back-routing
     * logic in registerNativeRouter matches route paths against this value.
     */
    private String url;
    private ImageView iv_up;
    private LinearLayout btn_popu;
    private TextView text_button,web_set_tv;
    private ImageView iv_down;
    /**
     * Keeps the last non-empty JSON passed to registerTopBarOperate, so the top-bar click can send
     * the same JSON back to the page.
     */
    private String topBarJson;
    /**
     * A single JSON object reused by every getUserInfo call; each call overwrites its keys rather
     * than building a new object.
     */
    private JSONObject userInfo = new JSONObject();
    /**
     * Filled at the end of afterViews and compared with "com.app.jiansi" by the getAppName
     * handler.
     */
    private String packageName;
    private final static int FILE_CHOOSER_RESULT_CODE = 10000;
    public static final int REQUEST_SELECT_FILE =100;
    private final static int FILECHOOSER_RESULTCODE = 1;
    private final static int REQUEST_CODE_PICK_IMAGE = 4369;
    private final static int REQUEST_CODE_TAKE_CAMERA = 8738;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> uploadMessage;
    private ValueCallback<Uri[]> filePathCallback;
    private Uri photoUri;
    private File tempFile;
    private final int CAMERA_ID = 1;
    private final int ALBUM_ID = 2;
    private final int CANCEL_ID = 3;
    /**
     * Serves as the default page and as the reference host in getUserInfo; only pages on this host
     * receive real login data.
     */
    private static final String SHOP_URL = "http://mobile.shop.example/#/GoodsPools/1491685229259534336";
    @Override
    protected int loadLayoutRes() {
        return R.layout.znw_web_layout;
    }

    @Override
    protected void afterViews() {
        text_title = findViewById(R.id.text_title);
        iv_back = findViewById(R.id.iv_back);
        web_set_tv = findViewById(R.id.web_set_tv);
        text_button = findViewById(R.id.text_button);
        btn_popu = findViewById(R.id.btn_popu);
        iv_up = findViewById(R.id.iv_up);
        iv_down = findViewById(R.id.iv_down);
        webView = findViewById(R.id.webView);
        pb = findViewById(R.id.pb);
        // initView later installs MyWebChromeViewClient on the same WebView, and that later client
        // is the one in effect.
        webView.setWebChromeClient(new MyWebChromeClient(ZnhWebActivity.this));//复写WebChromeClient

        // Runs before loadUrl so that the WebView client, the bridge handlers and the settings are
        // all in place before the first page starts loading.
        initView();
        webView.goBack();
        // For example, an intent with no "url" extra, or with "", gives a url of SHOP_URL.
        url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            url = SHOP_URL;
        }

        webView.loadUrl(url);
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, "无内容", Toast.LENGTH_SHORT).show();
        } else {
            Log.e("url", url);
        }
        // The default back action closes the activity; once a page calls registerNativeRouter,
        // this listener is replaced by route-aware logic.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The settings text opens SetingActivity on top of this page, which stays open underneath.
        web_set_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent intent = new Intent(ZnhWebActivity.this,SetingActivity.class);
               startActivity(intent);

            }
        });

        packageName = PackageUtils.getPackageName(this);
    }

    private void initView() {
        // Cookies are accepted, third-party cookies too on API 21 and above where that call
        // exists, and cookies for file-scheme URLs are allowed through the static setting.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        CookieManager.setAcceptFileSchemeCookies(true);



        //关闭调试
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            WebView.setWebContentsDebuggingEnabled(false);
        }
        webView.setWebChromeClient(new MyWebChromeViewClient(pb));
        // Each override calls super, so URLs not handled here still go through
        // BridgeWebViewClient's own loading logic.
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);


            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // For any non-empty URL, videoFlag becomes true when the URL contains
                // "faceid/lite" and false otherwise; a null or empty URL leaves the previous value
                // unchanged.
                if (!TextUtils.isEmpty(url)) {
                    //判断是否是人脸识别
                    videoFlag = url.contains("faceid/lite");
                }

                //处理特殊Scheme
                if (url != null && url.trim().startsWith("tel")) {
                    try {
                        // The URL is parsed as an intent URI; the category is set to browsable and
                        // the component and selector are cleared, so the system chooses the
                        // handler from the action and data alone.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivityIfNeeded(intent, -1);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    // Returns true even if parsing failed, so the WebView never tries to load a
                    // tel URL itself.
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // cancel() refuses the page after a certificate error, so the load does not go on.
                if (handler != null) {
                    handler.cancel();
                }
                super.onReceivedSslError(view, handler, error);
            }
        });

        registerHandlerToJS();

        //设置UA
        WebSettings settings = webView.getSettings();
        // Replaces the whole user agent with one fixed string, which pages can use to tell that
        // they are running inside this app.
        settings.setUserAgentString("app/android-apec");
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        // Stops the WebView from offering to save passwords typed into forms.
        settings.setSavePassword(false);
        //默认缓存模式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //混合模式
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // On API 21 and above, https pages may load http subresources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    private void registerHandlerToJS() {
        // The reply is always the userInfo object serialized as a JSON string, with the same set
        // of keys in both branches.
        webView.registerHandler("getUserInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Only the shop's own pages get the logged-in user; a page of another host gets
                // the empty set.
                if(TextUtils.isEmpty(SharedPreferencesUtils.getString("login_token","loginKey"))
                        || !TextUtils.equals(Uri.parse(SHOP_URL).getHost(), Uri.parse(webView.getUrl()).getHost())){
                    try {
                        Log.i("name_","2022/2/10: 未登录=");
                        userInfo.put("account","");
                        userInfo.put("userId","");
                        userInfo.put("token","");
                        userInfo.put("sessionId","");
                        userInfo.put("mobile","");
                        userInfo.put("isAuthen","");
                        userInfo.put("userType","");
                        userInfo.put("partFullName","");
                        userInfo.put("selectMarketId","");
                        // cmsTemplate holds the literal "access_token" whether or not a user is
                        // logged in.
                        userInfo.put("cmsTemplate","access_token");
                        userInfo.put("id","");
                        userInfo.put("labelName","");
                        userInfo.put("marketId","");
                        userInfo.put("isOauth","");
                        userInfo.put("areaCode","");
                        userInfo.put("areaId","");
                        userInfo.put("areaName","");
                        userInfo.put("bizWorker","");
                        userInfo.put("bizWorkerName","");
                        userInfo.put("bizWorkerPhone","");
                        userInfo.put("customerId","");
                        userInfo.put("isOauth","");
                        userInfo.put("marketName","");
                        userInfo.put("regSource","");
                        userInfo.put("signOpenStatus","");
                        userInfo.put("status","");
                        userInfo.put("userGenre","");


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    // Assumes "login_info" holds LoginData JSON in which both the account info and
                    // the user info are present.
                    String login_info = SPUtils.getString(ZnhWebActivity.this,"login_info");
                    Gson gson = new Gson();
                    LoginData dataBean = gson.fromJson(login_info, LoginData.class);
                    AccountInfo accountInfo = dataBean.getAccountInfo();
                    UserInfo user = dataBean.getUserInfo();

                    try {
                        // With Android's JSONObject, putting a null value removes the key, so a
                        // getter that returns null leaves that key out of the reply.
                        userInfo.put("account",user.getAccount());
                        userInfo.put("userId",user.getUserId());
                        String loginKey = SharedPreferencesUtils.getString("login_token", "loginKey");
                        userInfo.put("token",loginKey);
                        userInfo.put("sessionId","");
                        userInfo.put("mobile",user.getMobile());
                        // isAuthen and isOauth both take the string form of user.isOauth(), for
                        // example "true".
                        userInfo.put("isAuthen",""+user.isOauth());
                        userInfo.put("isOauth",""+user.isOauth());
                        userInfo.put("userType",user.getUserType());
                        userInfo.put("partFullName",user.getPartFullName());
                        userInfo.put("marketId",user.getMarketId());
                        userInfo.put("cmsTemplate","access_token");
                        userInfo.put("id",accountInfo.getId());
                        userInfo.put("selectMarketId","");
                        userInfo.put("labelName","");
                        userInfo.put("areaCode",user.getAreaCode());
                        userInfo.put("areaId",user.getAreaId());
                        userInfo.put("areaName",user.getAreaName());
                        userInfo.put("bizWorker",user.getBizWorker());
                        userInfo.put("bizWorkerName",user.getBizWorkerName());
                        userInfo.put("bizWorkerPhone",user.getBizWorkerPhone());
                        userInfo.put("customerId",user.getCustomerId());
                        userInfo.put("isOauth",""+user.isOauth());
                        userInfo.put("marketName",user.getMarketName());
                        userInfo.put("regSource",user.getRegSource());
                        userInfo.put("signOpenStatus",user.getSignOpenStatus());
                        userInfo.put("status",user.getStatus());
                        userInfo.put("userGenre",user.getUserGenre());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }




                // Every key is re-put in both branches, so after a logged-out call no value from
                // an earlier logged-in call is left behind.
                function.onCallBack(userInfo.toString());
            }
        });
        webView.registerHandler("getAppName", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction function) {
                Log.i("name_","2022/2/11: getAppName=");

              // The page gets "slt" when the running package is com.app.jiansi and "znh" for any
              // other package.
              if (packageName.equals("com.app.jiansi")){
                  function.onCallBack("slt");
              }else {
                  function.onCallBack("znh");
              }


            }
        });
        webView.registerHandler("setTitle", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction function) {
                Log.i("name_","2022/2/11: setTitle=");
                // The raw bridge data becomes the title; a later onReceivedTitle can still replace
                // it while the network is connected.
                text_title.setText(data);

            }
        });
        // Each call parses the data as JavaSBack and installs a new back-button listener that uses
        // the route list from that call.
        webView.registerHandler("registerNativeRouter", new BridgeHandler() {
            private JavaSBack javaSBack;
            private List<String> paths;

            @Override
            public void handler(final String data, final CallBackFunction function) {
                Log.i("name_","2022/2/11: registerNativeRouter=");
                Log.i("name_","2022/2/11: data="+data);
                Gson gson = new Gson();
                JavaSBack javaSBack = gson.fromJson(data, JavaSBack.class);
                List<JavaSBack.ListBean> list = javaSBack.getList();

                iv_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // With no routes, back moves one step through WebView history, or closes
                        // the activity when there is none.
                        if (list==null || list.size()==0){
                            if (webView.canGoBack()) {
                                webView.goBack();
                            } else {
                                finish();
                            }

                        }else {

                            // index ends as the last list entry that has any path containing url
                            // as a substring. The break leaves only the inner loop, so if entries
                            // 0 and 2 both match, index is 2.
                            int index = -1;
                            for (int i = 0; i < list.size(); i++) {

                                JavaSBack.ListBean listBean = list.get(i);
                                List<String> path = listBean.getPaths();
                                for (int n = 0; n < path.size(); n++) {
                                    if (path.get(n).indexOf(url) != -1){
                                        index = i;
                                        break;

                                    }
                                }


                            }
                            if (index>-1){

                                JavaSBack.ListBean listBean = list.get(index);
                                String routeBackUrl = listBean.getRouteBackUrl();
                                // For routeType "app", the route names mine, personalCenter and
                                // mall close this page, home closes it and opens MainActivity, and
                                // any other name falls back to history navigation.
                                if (listBean.getRouteType().equals("app")){

                                    if (routeBackUrl.equals("mine")||routeBackUrl.equals("personalCenter")){
                                        finish();

                                    }else if (routeBackUrl.equals("mall")){
                                        finish();

                                    }else if (routeBackUrl.equals("home")){

                                        finish();
                                        Intent intent = new Intent(ZnhWebActivity.this,MainActivity.class);
                                        startActivity(intent);


                                    }else {
                                        if (webView.canGoBack()) {
                                            webView.goBack();
                                        } else {
                                            finish();
                                        }
                                    }

                                }else {
                                    // For any other routeType, routeBackUrl opens in a new
                                    // instance of this activity, and the current one stays on the
                                    // stack.
                                    Intent intent = new Intent(ZnhWebActivity.this,ZnhWebActivity.class);
                                    intent.putExtra("url",routeBackUrl);
                                    startActivity(intent);

                                }

                            }else {
                                // When no route matches url, back uses WebView history, or closes
                                // the activity when there is none.
                                if (webView.canGoBack()) {
                                    webView.goBack();
                                } else {
                                    finish();
                                }
                            }


                        }

                    }
                });


            }
        });
        // Opens MainActivity and closes this page, so pressing back from there does not return to
        // the web page.
        webView.registerHandler("goToAppLoginPage", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction function) {
                Log.i("name_","2022/2/11: goToAppLoginPage=");
                Intent intent = new Intent(ZnhWebActivity.this, MainActivity.class);
                startActivity(intent);
                finish();

            }
        });

        webView.registerHandler("registerTopBarOperate", new BridgeHandler() {
            JSONObject marketInfo = new JSONObject();
            @Override
            public void handler(final String data, final CallBackFunction function) {


                Log.i("name_","2022/2/11: registerTopBarOperate=");
                // An empty string hides the whole top-bar button.
                if (data.equals("")){

                btn_popu.setVisibility(View.GONE);
                }else {
                Gson gson = new Gson();



                topBarJson = data;
                // Parses the data into WebButtonBean and reads its type, text, image, router and
                // color.
                WebButtonBean webButtonBean = gson.fromJson(data, WebButtonBean.class);
                String type = webButtonBean.getType();
                String text = webButtonBean.getText();
                String image = webButtonBean.getImage();
                String router = webButtonBean.getRouter();
                String color = webButtonBean.getColor();

                text_button.setText(text);
                // "back" shows the button with its arrow; "web" shows it but hides the arrow; any
                // other type hides it.
                if (type.equals("back")){
                    btn_popu.setVisibility(View.VISIBLE);
                }else if (type.equals("web")){
                    btn_popu.setVisibility(View.VISIBLE);
                    iv_up.setVisibility(View.GONE);
                }else {
                    btn_popu.setVisibility(View.GONE);
                }
                // Each call replaces the click listener, so only the latest top-bar setup responds
                // to taps.
                btn_popu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(TextUtils.isEmpty(image)){

                            Log.e("eee","");
                        }else if(image.equals("arrow_up")){
                            iv_up.setImageResource(R.mipmap.arrow_up);

                        }else if(image.equals("arrow_down")){
                            iv_up.setImageResource(R.mipmap.arrow_down);

                        }else {
                            // An image value other than arrow_up or arrow_down hides the whole
                            // button on click.
                            btn_popu.setVisibility(View.GONE);
                        }

                        if(TextUtils.isEmpty(type)){

                            Log.e("eee","");
                        }else if(type.equals("web")){
                            Intent intent = new Intent(ZnhWebActivity.this,ZnhWebActivity.class);
                            intent.putExtra("url",router);
                            startActivity(intent);
                            webView.loadUrl(router);
                        }

                        if(TextUtils.isEmpty(color)){
                            text_button.setTextColor(Color.BLACK);
                            iv_up.setColorFilter(Color.BLACK);
                        }else {
                            // Color.parseColor accepts forms such as "#FF0000", "#80FF0000" or
                            // "red"; a value it cannot parse throws IllegalArgumentException, and
                            // the text and arrow fall back to black.
                            try {
                                text_button.setTextColor(Color.parseColor(color));
                                iv_up.setColorFilter(Color.parseColor(color));
                            } catch (IllegalArgumentException e) {
                                text_button.setTextColor(Color.BLACK);
                                iv_up.setColorFilter(Color.BLACK);
                            }
                        }
                        // Calls the page's JavaScript handler of the same name with the stored
                        // topBarJson so the page learns of the tap; its reply is ignored.
                        webView.callHandler("registerTopBarOperate", topBarJson, new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {

                            }
                        });

                    }
                });
                // The same image and color rules are applied right away, so the button is styled
                // before any tap.
                if(TextUtils.isEmpty(image)){

                Log.e("eee","");
                }else if(image.equals("arrow_up")){
                    iv_up.setImageResource(R.mipmap.arrow_up);

                }else if(image.equals("arrow_down")){
                    iv_up.setImageResource(R.mipmap.arrow_down);

                }else {
                    btn_popu.setVisibility(View.GONE);
                }
                if(TextUtils.isEmpty(type)){

                Log.e("eee","");
                }


                if(TextUtils.isEmpty(color)){
                    text_button.setTextColor(Color.BLACK);
                    iv_up.setColorFilter(Color.BLACK);
                }else {
                    try {
                        text_button.setTextColor(Color.parseColor(color));
                        iv_up.setColorFilter(Color.parseColor(color));
                    } catch (IllegalArgumentException e) {
                        text_button.setTextColor(Color.BLACK);
                        iv_up.setColorFilter(Color.BLACK);
                    }
                }
            }

            }
        });

    }
/**
 * Drives the progress bar and the title text from page events; it is the chrome client that
 * initView installs.
 */
private class MyWebChromeViewClient extends WebChromeClient {
    private ProgressBar pb;

    public MyWebChromeViewClient(ProgressBar pb) {
        this.pb = pb;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // The title is applied only while the device has a network connection; offline, the bar
        // keeps its previous title.
        boolean networkStatus = NetWorkUtils.isNetworkConnected(getContext());

        if (networkStatus) {
            setReceivedTitle(title);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        pb.setProgress(newProgress);
        // At 100 the bar is hidden; nothing in this class makes it visible again for later loads.
        if (newProgress == 100) {
            pb.setVisibility(View.GONE);
        }
        super.onProgressChanged(view, newProgress);
    }

    private void setReceivedTitle(String title) {
        text_title.setText(title);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {


        return true;
    }

}
    @Override
    public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {

    }

    @Override
    public void openFileChooser5CallBack(final WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

    }

    @Override
    public void startClass(String aClass, Map<String, String> map) {

    }

    @Override
    public void showDialog(String s, boolean b) {

    }

    @Override
    public void closeDialog() {

    }

    @Override
    public void toastSuccess(String s) {

    }

    @Override
    public void toastError(String s) {

    }

    /**
     * Returns the activity itself; onReceivedTitle passes it to the network check.
     */
    @Override
    public Context getContext() {
        return this;
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

}
