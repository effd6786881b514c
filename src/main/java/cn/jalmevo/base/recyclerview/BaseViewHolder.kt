/*
 * Plain holder; the !! assertion makes a null item view fail when the holder is built.
 */
package cn.jalmevo.base.recyclerview

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class BaseViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
}
