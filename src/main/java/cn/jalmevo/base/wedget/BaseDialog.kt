/*
 * Dialog in the base_dialog style that shows the given layout from construction, with helpers to
 * place and size its window and to attach click listeners to views inside it.
 */
package cn.jalmevo.base.wedget

import android.app.Dialog
import android.content.Context
import android.view.View

import cn.jalmevo.base.R

/**
 * A dialog that shows one layout.
 */
class BaseDialog(context: Context, layoutRes: Int) : Dialog(context, R.style.base_dialog) {

    init {
        setContentView(layoutRes)
    }

    fun setGravity(gravity: Int) {
        window?.setGravity(gravity)
    }

    fun setDialogWH(width: Int, height: Int) {
        // Sizes are pixels or the LayoutParams constants MATCH_PARENT and WRAP_CONTENT.
        window?.setLayout(width, height)
    }

    fun setViewOnClickListener(viewId: Int, listener: View.OnClickListener) {
        findViewById<View>(viewId).setOnClickListener(listener)
    }
}
