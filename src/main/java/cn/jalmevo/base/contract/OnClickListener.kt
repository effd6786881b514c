/*
 * Click callback passing the view, a position and an optional payload.
 */
package cn.jalmevo.base.contract

import android.view.View

/**
 * @describe：自定义点击事件
 */

interface OnClickListener {
    fun onClick(view: View, position: Int, any: Any?)
}
