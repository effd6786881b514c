/*
 * Wraps an inflated dialog view and sets text, text color, background and click listeners on its
 * children by id. Each child is found once with findViewById and then cached in a SparseArray
 * keyed by view id.
 */
package cn.jalmevo.base.util

import android.util.SparseArray
import android.view.View
import android.widget.TextView

class DialogViewHolder(view: View) {
    val convertView: View = view
    private val views: SparseArray<View>

    init {
        views = SparseArray()
    }

    /**
     * The first lookup stores its result under the id, so later calls skip findViewById. The cast
     * to T is unchecked, so the type argument must match the real view class.
     */
    private fun <T : View> getView(viewId: Int): T {
        var view = views.get(viewId)
        if (view == null) {
            view = convertView.findViewById(viewId)
            views.put(viewId, view)
        }
        return view as T
    }

    fun setText(viewId: Int, textId: Int) {
        val tv = getView<TextView>(viewId)
        tv.setText(textId)
    }

    fun setTextColor(viewId: Int, colorId: Int) {
        val tv = getView<TextView>(viewId)
        tv.setTextColor(colorId)
    }

    fun setBackgroundResource(viewId: Int, resId: Int) {
        val v = getView<View>(viewId)
        v.setBackgroundResource(resId)
    }

    fun setOnClickListener(viewId: Int, clickListener: View.OnClickListener) {
        val view = getView<View>(viewId)
        view.setOnClickListener(clickListener)
    }

    companion object {

        /**
         * create a viewholder object
         * @param view create by LayoutInflater.inflate
         * @return ViewHolder, save relational view and content
         */

        fun create(view: View): DialogViewHolder {
            return DialogViewHolder(view)
        }
    }


}
