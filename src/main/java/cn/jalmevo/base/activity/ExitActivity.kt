/*
 * Activity that closes itself immediately after creation, showing nothing.
 */
package cn.jalmevo.base.activity

import android.os.Bundle

class ExitActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        finish()
    }
}
