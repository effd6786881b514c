/*
 * Runs the login screen: on first launch it opens the privacy screen once, then asks the server
 * for the latest version and, if that version is higher, shows a dialog whose update button
 * downloads the package with a progress dialog and a notification, then hands the saved file to a
 * local install broadcast. Login requires the agreement checkbox and takes two requests: the
 * account fetches a key and salt, then a salted double MD5 of the password is sent with that key,
 * and the returned token and login data are saved before the web activity opens. fileURL and both
 * dialogs are shared by the update check, the click handler and the disk writer.
 */
package com.app.jiansi

import android.Manifest
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.jalmevo.base.activity.BaseActivity
import cn.jalmevo.base.app.ApplicationContext
import cn.jalmevo.base.bean.ResultData
import cn.jalmevo.base.net.rx.RetrofitManager
import cn.jalmevo.base.util.SharedPreferencesUtils
import cn.jalmevo.base.util.StrUtils
import cn.jalmevo.base.util.SysUtils
import cn.jalmevo.base.wedget.BaseDialog
import cn.jalmevo.base.wedget.DownNotification
import com.app.jiansi.activity.H5Activity
import com.app.jiansi.activity.PrivacyActivity
import com.app.jiansi.activity.ZnhWebActivity
import com.app.jiansi.bean.main.LoginKeyInfo
import com.app.jiansi.bean.main.ToUpdateBean
import com.app.jiansi.bean.main.login.LoginData
import com.app.jiansi.rxandroid.CustomDisposable
import com.app.jiansi.service.UserService
import com.app.jiansi.utils.FileUtils
import com.app.jiansi.utils.SPUtils
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Calendar
import java.util.HashMap
import okhttp3.ResponseBody

/**
 * Acts as the click listener for its own views and for both buttons of the update dialog, so one
 * onClick handles login, the agreement links and the update choices.
 */
class MainActivity : BaseActivity(), View.OnClickListener {

    private lateinit var userService: UserService

    private val PERMISSIONS_STORAGE = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    private val REQUEST_PERMISSION_CODE = 1

    /**
     * Filled by initUpdate from the server reply; the update button that reads it exists only in
     * the dialog shown after it is set.
     */
    private var fileURL: String = ""

    /**
     * Kept so the update click and the later button can dismiss the dialog that initShowDialog
     * created.
     */
    private var versionDialog: BaseDialog? = null
    /**
     * Null until showDialog runs; writeResponseBodyToDisk checks it before reporting progress.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Built in initView from the date and version name.
     */
    private var appname: String = "" //文件的名称

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_view_layout)
        // Created before initView because initView ends with initUpdate, which sends a request
        // through this service.
        userService = RetrofitManager().getDefaultClient(UserService::class.java)
        initView()
    }

    private fun initView() {

        findViewById<TextView>(R.id.login_button).setOnClickListener(this)
        findViewById<CheckBox>(R.id.checkbox).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_user).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_hide).setOnClickListener(this)

        // Here year Y, Calendar.MONTH value M, day D and version V give the name Y-M-D-Vslt.apk.
        var versionName = SysUtils.getVersionName(mContext)

        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        appname = "$year-$month-$day-${versionName}slt.apk"

        val key = "privacyValue"
        // The stored value differs from the key only while the privacy screen has not yet been
        // opened, so the key is saved first and PrivacyActivity starts on that launch only.
        val other = SharedPreferencesUtils.getString("mainName", "mainKey")
        if (key != other) {
            SharedPreferencesUtils.putString("mainName", "mainKey", key)//存入SP
            startActivity(Intent(mContext, PrivacyActivity::class.java))
        }
        // Runs on every creation, so each launch checks the server for a newer version.
        initUpdate()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.login_button -> {//登录
                val isChecked = findViewById<CheckBox>(R.id.checkbox).isChecked
                if (isChecked) {
                    login()
                } else {
                    showToast("请阅读并同意用户协议和隐私政策")
                }
            }

            R.id.tv_user -> {//用户协议
                val intent = Intent(mContext, H5Activity::class.java).apply {
                    putExtra("url", "https://mobile.protocol.example/#/comProtocol/0?no=10303_2109041422560173")
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                mContext.startActivity(intent)
            }

            R.id.tv_hide -> {//隐私政策
                val intent = Intent(mContext, H5Activity::class.java).apply {
                    putExtra("url", "https://mobile.protocol.example/#/comProtocol/46627618598002752")
                }
                startActivity(intent)
            }
            // With no storage permission the request is made and nothing is downloaded, so the
            // user must tap update again after granting it.
            R.id.update_dialog_update_tv -> {
                //申请文件读写权限
                if (!SysUtils.isStoragePermissions(mContext)) {
                    val permissionList: MutableList<String> = ArrayList()
                    permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    SysUtils.requestPermissions(mContext, permissionList)
                } else {

                    showDialog() // 显示下载进度

                    val noti = DownNotification(mContext)
                    val title = "丝路通"
                    val message = "正在下载"
                    val iconRes = R.mipmap.ic_logo
                    noti.init(title, message, iconRes)

                    //传入通知对象生成一个客户端
                    RetrofitManager().getNotificationClient(UserService::class.java, noti, "").downloadDoc(fileURL)
                        .observeOn(Schedulers.io())
                        .subscribe(Consumer {
                            val file = FileUtils.newFile(FileUtils.docDir, "app.apk")
                            if (writeResponseBodyToDisk(it.body(), file)) {
                                //使用广播来安装APK
                                val intent = Intent("com.app.jiansi.INSTALL_BROADCAST")
                                intent.putExtra("filePath", file.absolutePath)
                                LocalBroadcastManager.getInstance(ApplicationContext.application).sendBroadcast(intent)
                            }
                            // The notification is cancelled whether or not the write succeeded.
                            noti.cancel()
                        },
                            Consumer<Throwable> {
                                noti.cancel()
                                progressDialog?.dismiss()
                            })

                    // The choice dialog closes as soon as the download is subscribed, without
                    // waiting for it to finish.
                    versionDialog?.dismiss()
                }
            }
            R.id.update_dialog_later_tv -> versionDialog?.dismiss()

        }
    }

    /**
     * 登录
     */
    private fun login() {
        // An empty account or password shows a toast and stops before any request.
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_account).getText().toString())) {
            showToast("账号是空,请输入")
            return
        }

        if (TextUtils.isEmpty(findViewById<EditText>(R.id.ed_password).getText().toString())) {
            showToast("密码是空,请输入")
            return
        }

        val account = findViewById<EditText>(R.id.et_account).text.toString()
        val password = findViewById<EditText>(R.id.ed_password).text.toString()

        // 转义账号中的引号和反斜杠，避免破坏请求串
        val safeAccount = account.replace("\\", "\\\\").replace("'", "\\'")
        // For example, the account a'b becomes a\'b. Backslashes are doubled first so that the
        // backslashes added before quotes are not doubled again.
        val json = String.format("{'active':true,'processTag':true,'userName':'%s'}", safeAccount)

        userService.postLoginAppKey(json)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CustomDisposable<ResultData<LoginKeyInfo>>(mContext) {
                override fun onNext(data: ResultData<LoginKeyInfo>) {
                    super.onNext(data)
                    // Only the MD5 of the password leaves this method; encryptTokenData salts and
                    // hashes it once more.
                    val pwdMd5 = StrUtils.MD5Encode(password)
                    encryptTokenData(data.data.key, data.data.salt, pwdMd5)
                }
            })
    }

    /**
     * Builds the second login request: the password hash becomes MD5(MD5(password) + salt) and is
     * sent with the key from the first request.
     */
    private fun encryptTokenData(userKey: String, salt: String, pwdMd5:String) {
        val passwordStr: String = pwdMd5 + salt
        val pwd: String = StrUtils.MD5Encode(passwordStr)
        var map = HashMap<String, String>()
        map["loginType"] = "json"
        map["userKey"] = userKey
        map["password"] = pwd

        userService.postLastVersion(map)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CustomDisposable<ResultData<LoginData>>(mContext) {
                override fun onNext(data: ResultData<LoginData>) {
                    super.onNext(data)
                    // A reply without data counts as a failed login and its errorMsg is shown
                    // instead.
                    if (data.data != null) {
                        showToast("登录成功")
                        val data = data.data
                        val tokenInfo = data?.tokenInfo
                        val gson = Gson()

                        // The token alone is stored under login_token/loginKey, and the whole
                        // login data is stored as JSON under login_info.
                        SharedPreferencesUtils.putString("login_token", "loginKey", tokenInfo?.token)//存入SP
                        //SP保存登录信息
                        SPUtils.putString(mContext, "login_info", gson.toJson(data))

                        val intent = Intent(mContext, ZnhWebActivity::class.java)
                        startActivity(intent)

                        Log.i("name_", "2022/2/11:token =***")

                    } else {
                        showToast(data.errorMsg)
                    }
                }

                // Request errors reach the user as the exception text.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    showToast(e.toString())
                }
            })

    }

    /**
     * Sends a fixed device description with the real version name and offers the update dialog
     * only when the server reports a higher version.
     */
    private fun initUpdate() {

        val softVersion = SysUtils.getVersionName(mContext) //app版本

        val maps = HashMap<String, String>()
        maps["deviceSystemType"] = "android"
        maps["softNo"] = "cncsen_cs_app"
        maps["softVersion"] = softVersion
        maps["deviceSystemVersion"] = "14.5"
        maps["deviceBrandDeviceCode"] = "android"
        maps["deviceBrandCode"] = "android"
        maps["userNo"] = ""
        maps["token"] = ""
        maps["imei"] = "3DE92120-7ED4-4207-A085-94F9D2648A2C"
        maps["channelId"] = "App"
        maps["plantformId"] = "zn"
        maps["cityId"] = "100"
        maps["deviceBrandOSVersion"] = "android"
        userService.postUpdateApk(maps)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CustomDisposable<ResultData<ToUpdateBean>>(mContext) {
                override fun onNext(data: ResultData<ToUpdateBean>) {
                    super.onNext(data)
                    // An empty remote version means there is no update, so fileURL is not set and
                    // no dialog appears.
                    if (!TextUtils.isEmpty(data.data.deviceSystemVersion)) {
                        fileURL = data.data.fileURL
                        Log.i("name_", "2022/2/16:fileURL 111 =" + fileURL)
                        Log.i("name_", "2022/2/16:deviceSystemVersion =" + data.data.deviceSystemVersion)

                        // 版本号按“.”分成三段数字，每段占三位拼成一个数比较
                        val versionNumber = (softVersion.split(".") + listOf("0", "0")).take(3).fold(0) { n, part -> n * 1000 + part.toInt() }

                        val remoteVersion = data.data.deviceSystemVersion
                        val remoteVersionNumber = (remoteVersion.split(".") + listOf("0", "0")).take(3).fold(0) { n, part -> n * 1000 + part.toInt() }

                        // Equal or lower remote numbers leave the screen without a dialog.
                        if (remoteVersionNumber > versionNumber) {
                            initShowDialog(data.data)
                        }

                    }

                }
            })

    }

    //文件下载
    fun writeResponseBodyToDisk(body: ResponseBody?, file: File): Boolean {
        // The outer catch receives IOExceptions thrown while the streams close in the inner
        // finally, so those also return false.
        try {
            var stream: InputStream? = null
            var outputStream: OutputStream? = null
            try {
                // Copies the body in 4096-byte chunks and reports the running total after each
                // chunk.
                val fileReader = ByteArray(4096)
                val fileSize = body?.contentLength()
                var fileSizeDownloaded: Long = 0
                stream = body?.byteStream()
                outputStream = FileOutputStream(file)
                while (true) {
                    val read = stream!!.read(fileReader)
                    if (read == -1) break
                    outputStream.write(fileReader, 0, read)
                    fileSizeDownloaded += read.toLong()
                    Log.d("ToDisk", "file download: $fileSizeDownloaded of $fileSize")

                    // When the dialog exists, progress and max are both in bytes. A 10000-byte
                    // body read in 4096-byte chunks shows 4096, 8192, then 10000, and the dialog
                    // closes when the total equals the length.
                    if (progressDialog!=null) {
                        progressDialog?.setProgress(fileSizeDownloaded.toInt())
                        progressDialog?.max = fileSize!!.toInt()
                        //下载完成关闭进度
                        if (fileSize!=null && fileSizeDownloaded == fileSize) {
                            progressDialog?.dismiss()
                        }
                    }

                }
                // Flushes before returning true, so the broadcast path points to a complete file.
                outputStream.flush()
                // Without a content length the loop never sees the end, so the dialog closes here.
                progressDialog?.dismiss()
                return true
            } catch (e: IOException) {
                Log.e("ToDisk", "writeResponseBodyToDisk: ", e)
                // On a read or write error the dialog is closed only if it is still showing, and
                // false keeps the install broadcast from being sent.
                progressDialog?.let {
                    if (it.isShowing) {
                        it.dismiss()
                    }
                }
                return false
            } finally {
                stream?.close()
                outputStream?.close()
            }
        } catch (e: IOException) {
            Log.e("ToDisk", "writeResponseBodyToDisk: ", e)
            return false
        }
    }

    /**
     * Shows the dialog before sizing it. The width is 80% of the screen, so 1080 pixels give 864,
     * and the height wraps the content.
     */
    private fun initShowDialog(version: ToUpdateBean) {
        versionDialog = BaseDialog(mContext, R.layout.layou_update_apk_dialog)
        versionDialog?.setGravity(Gravity.CENTER)
        versionDialog?.show()
        val screenWidth = SysUtils.getScreenWidth()
        versionDialog?.setDialogWH((screenWidth * 0.8).toInt(), WRAP_CONTENT)
        versionDialog?.findViewById<TextView>(R.id.update_dialog_version_tv)!!.setText("发现新版本v" + version.softVersion)
        versionDialog?.findViewById<TextView>(R.id.update_dialog_updataInfo_tv)!!.setText(version.title)
        versionDialog?.findViewById<TextView>(R.id.update_dialog_content_tv)!!.setText(version.content)
        // Both buttons report to this activity's onClick, which matches them by id.
        versionDialog?.setViewOnClickListener(R.id.update_dialog_later_tv, this)
        versionDialog?.setViewOnClickListener(R.id.update_dialog_update_tv, this)
        // Not cancelable, so the user has to pick later or update.
        versionDialog?.setCancelable(false)

    }

    private fun showDialog() {
        // The horizontal bar has no maximum until writeResponseBodyToDisk sets it from the content
        // length.
        progressDialog=ProgressDialog(mContext).apply {
            //设置进度条的形式为水平进度条
            setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            setMessage("正在下载丝路通");
            show()
            setCancelable(false);
        }
    }

    /**
     * Time of the last back press that showed the hint. Starting at 0, the first press always
     * shows the toast.
     */
    private var exitTime: Long = 0
    override fun onBackPressed() {
        /**
         * 双击退出
         */
        if (System.currentTimeMillis() - exitTime > 2000) {
            showToast("再按一次退出家具新零售")
            exitTime = System.currentTimeMillis()
        } else {
            exit()
        }
    }
}
