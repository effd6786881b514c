/*
 * Callback that receives a clicked item, which may be null, and its position.
 */
package cn.jalmevo.base.listener

interface OnItemClickListener {
    fun clickListener(item: Any?, position: Int)
}
