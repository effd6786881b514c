/*
 * Item click callback passing the view, its position and an optional payload.
 */
package cn.jalmevo.base.recyclerview

import android.view.View

interface RecyclerViewItemClick {
    fun onItemClick(view:View,position:Int,any:Any?)
}
