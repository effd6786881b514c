/*
 * Dialog in the base_dialog style whose whole content is a ProgressBar created in code.
 */
package cn.jalmevo.base.wedget

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

import cn.jalmevo.base.R

/**
 * The fragments' loading dialog.
 */
class ConsumerDialog(context: Context) : Dialog(context, R.style.base_dialog) {

    init {
        setContentView(ProgressBar(context))
    }
}
