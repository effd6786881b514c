/*
 * Base class for the app's screens: it keeps the activity as mContext from onCreate on and can
 * wrap a screen's layout inside the shared activity_base layout. setToolbar and
 * setNavigationOnClickListener look the toolbar up by id in the current view tree, so call them
 * only after a layout containing R.id.toolbar has been set.
 */
package cn.jalmevo.base.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import cn.jalmevo.base.R

/**
 * 描述：Activity基类
 */
abstract class BaseActivity : AppCompatActivity() {

    lateinit var mContext: Context

    enum class TYPE {
        DEFAULT
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so code run during super.onCreate can read it; reading a
        // lateinit property before assignment throws.
        mContext = this
        super.onCreate(savedInstanceState)
    }

    /**
     * The layout goes under the base title bar.
     */
    fun setContentView(layoutResID: Int, type: TYPE) {
        super.setContentView(R.layout.activity_base)
        val content = findViewById<ViewGroup>(R.id.base_content)
        // attachToRoot true adds the screen's views into base_content, which also supplies their
        // layout params.
        LayoutInflater.from(this).inflate(layoutResID, content, true)
    }

    fun setToolbar(title: String, back: Boolean) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = title
        if (back) {
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
            toolbar.setNavigationOnClickListener { finish() }
        }
    }

    fun setNavigationOnClickListener(listener: View.OnClickListener) {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(listener)
    }

    fun showToast(msg: String) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Ends the app: ExitActivity clears the task and finishes.
     */
    fun exit() {
        // CLEAR_TASK with NEW_TASK finishes every activity in the target task before ExitActivity
        // starts.
        startActivity(Intent(this, ExitActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }
}
