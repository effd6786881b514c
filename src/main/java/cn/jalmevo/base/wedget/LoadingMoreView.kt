/*
 * Footer for a paged list. While more items load, it shows a progress spinner with a caption. Once
 * loading completes, it hides the spinner and shows an end caption or a blank. The constructor
 * inflates layout_loading_more into this view and caches the spinner and caption views. Each
 * showLoading or showComplete overload only sets the spinner's visibility and the caption, so
 * callers switch between them as each page loads and finishes.
 */
package cn.jalmevo.base.wedget

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import cn.jalmevo.base.R

/**
 * 加载更多底部控件
 */
class LoadingMoreView(context: Context) : RelativeLayout(context) {
    var mContext: Context = context
    var pb_loading: ProgressBar
    var tv_loading_text: TextView
    var inflate: RelativeLayout
    init {
        // With this as the root, the inflated children attach here and the returned view is this
        // layout itself, so the findViewById calls below search those new children.
        inflate = View.inflate(mContext, R.layout.layout_loading_more, this) as RelativeLayout
            pb_loading = findViewById(R.id.pb_loading)
            tv_loading_text = findViewById(R.id.tv_loading_text)
    }

    fun showLoading(tip:String){
        pb_loading.visibility = View.VISIBLE
        tv_loading_text.text = tip
    }

    fun showLoading(){
        pb_loading.visibility = View.VISIBLE
        tv_loading_text.text = mContext.getString(R.string.load_more)
    }

    /**
     * Page 1 hides the spinner at once while keeping its space, and clears the text. Later pages
     * post the change to the text view's queue, so it runs on the UI thread after the current
     * message.
     */
    fun showLoading(pagerNum: Int) {
        if (pagerNum == 1) {
            pb_loading.visibility = View.INVISIBLE
            tv_loading_text.text = ""
        } else {
            tv_loading_text.post(object : Runnable {
                override fun run() {
                    pb_loading.visibility = View.VISIBLE
                    tv_loading_text.text = mContext.getString(R.string.load_more)
                }
            })
        }
    }

    fun showComplete(tip:String){
        pb_loading.visibility = View.GONE
        tv_loading_text.text = tip
    }

    fun showComplete(){
        pb_loading.visibility = View.GONE
        tv_loading_text.text = "到底了"
    }

    fun showComplete(size: Int, target: Int) {
        pb_loading.visibility = View.GONE
        if (size > target) {
            tv_loading_text.text = "到底了"
        } else {
            tv_loading_text.text = ""
        }
    }

    fun showComplete(size: Int) {
        pb_loading.visibility = View.GONE
        // This is a fixed threshold: a size of 11 shows the end caption, and a size of 10 or less
        // clears the text.
        if (size > 10) {
            tv_loading_text.text = "到底了"
        } else {
            tv_loading_text.text = ""
        }
    }


}
