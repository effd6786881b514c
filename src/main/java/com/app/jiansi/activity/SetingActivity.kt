/*
 * Builds the settings screen. It shows the version name and, when stored login data exists, the
 * user's name, and it wires each row to one onClick. The rows open a cancellation notice, the
 * policy and user agreement pages in H5Activity, a call or the dialer, or a logout that returns to
 * MainActivity. Login data is read as a JSON string from SPUtils under "login_info" and parsed
 * into LoginData with Gson.
 */
package com.app.jiansi.activity

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.jalmevo.base.activity.BaseActivity
import cn.jalmevo.base.util.SharedPreferencesUtils
import cn.jalmevo.base.util.SysUtils

import com.app.jiansi.MainActivity
import com.app.jiansi.R
import com.app.jiansi.bean.main.login.LoginData
import com.app.jiansi.utils.SPUtils
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_seting.*

class SetingActivity : BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_seting, TYPE.DEFAULT)
        initView()
    }

    private fun initView() {
        setToolbar("设置", true)
        set_cancellation_rl.setOnClickListener(this)
        set_passenger_rl.setOnClickListener(this)
        set_out_tv.setOnClickListener(this)
        set_user_agreement_rl.setOnClickListener(this)
        set_policy_rl.setOnClickListener(this)
        // The passenger line starts ACTION_CALL when CALL_PHONE is granted, so the permission is
        // requested up front.
        SysUtils.requestPermissions(this, mutableListOf(Manifest.permission.CALL_PHONE))
        // Puts "v" in front of the version name, so a version name of 1.2.0 shows as v1.2.0.
        findViewById<TextView>(R.id.tv_edition).text = "v"+ SysUtils.getVersionName(mContext)
        val context: Context = this
        val login_info = SPUtils.getString(context, "login_info")
        // An empty or null stored string counts as logged out and opens MainActivity. This screen
        // is not finished, so it stays beneath.
        if (TextUtils.isEmpty(login_info)){
            //无登录数据
             startActivity(Intent(context,MainActivity::class.java))
        }else{
            // Gson maps the stored JSON onto LoginData. userInfo may be absent, and then the name
            // view keeps whatever text the layout gives it.
            val data : LoginData = Gson().fromJson(login_info,LoginData::class.java)
            val userInfo = data.userInfo
            if (userInfo != null) {
                findViewById<TextView>(R.id.tv_userName).text = userInfo.partFullName
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.set_cancellation_rl -> {
                val dialog = AlertDialog.Builder(this)
                dialog.setTitle("尊敬的用户")
                dialog.setMessage("注销联系客服电话")
                // The only button closes the dialog. Nothing is cancelled from this screen.
                dialog.setNegativeButton("关闭") { _, _ ->

                }
                dialog.create().show()
            }
            R.id.set_policy_rl -> {
                var intent = Intent(mContext, H5Activity::class.java).apply {
                    putExtra(
                        "url",
                        "https://mobile.portal.example/#/comProtocol/46627618598002752"
                    )
                }
                startActivity(intent)
            }
            R.id.set_out_tv -> {
                // MainActivity is started first. Then "login_token" and "loginKey" are passed to
                // getClearString, and the screen finishes so it drops off the back stack.
                startActivity(Intent(this, MainActivity::class.java))
                SharedPreferencesUtils.getClearString("login_token", "loginKey")
                finish()
            }

            R.id.set_user_agreement_rl -> {
                var intent = Intent(mContext, H5Activity::class.java).apply {
                    putExtra(
                        "url",
                        "https://mobile.portal.example/#/comProtocol/0?no=10303_2109041422560173"
                    )
                    // Launched the same way as the visitor entry on the privacy screen, with the
                    // new-task flag and mContext.startActivity.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                mContext.startActivity(intent)
            }
            R.id.set_passenger_rl -> {
                // ACTION_CALL dials straight away and needs CALL_PHONE; without it the dialer opens
                // with the number.
                val granted = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
                startActivity(Intent(if (granted) Intent.ACTION_CALL else Intent.ACTION_DIAL, Uri.parse("tel:000-0000000")))
            }
        }
    }
}
