/*
 * Shows the privacy prompt and sends its four text buttons through one onClick. Disagreeing calls
 * exit and agreeing opens MainActivity. The policy and visitor entries open fixed pages in
 * H5Activity through its "url" extra.
 */
package com.app.jiansi.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.jalmevo.base.activity.BaseActivity

import com.app.jiansi.MainActivity
import com.app.jiansi.R

import kotlinx.android.synthetic.main.activity_privacy.*

class PrivacyActivity : BaseActivity(), View.OnClickListener {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
        init()
    }

    private fun init() {
        privacy_visitor_tv.setOnClickListener(this)
        privacy_privacy_tv.setOnClickListener(this)
        privacy_agree_tv.setOnClickListener(this)
        privacy_disagree_tv.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.privacy_disagree_tv -> {
                //不同意
                exit()
            }
            R.id.privacy_agree_tv -> {
                //同意
                startActivity(Intent(mContext, MainActivity::class.java))
            }
            R.id.privacy_privacy_tv -> {
                //隐私政策
                val intent = Intent(mContext, H5Activity::class.java).apply {
                    putExtra(
                        "url",
                        "https://mobile.portal.example/#/comProtocol/46627618598002752"
                    )
                }
                startActivity(intent)
            }
            R.id.privacy_visitor_tv -> {
                //游客
                var intent = Intent(mContext, H5Activity::class.java).apply {
                    putExtra("url", "https://mobile.portal.example/#/comProtocol/0?no=10303_2109041422560173")
                    // Adds FLAG_ACTIVITY_NEW_TASK and launches through mContext instead of through
                    // this activity, unlike the policy entry above.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                mContext.startActivity(intent)
            }
        }
    }
}
