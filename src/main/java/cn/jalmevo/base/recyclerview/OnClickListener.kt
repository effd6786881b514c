/*
 * Click callback passing the view, its position and an optional payload.
 */
package cn.jalmevo.base.recyclerview

import android.view.View

interface OnClickListener {
    fun onClick(view:View,position:Int,any:Any?)
}
