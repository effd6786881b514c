/*
 * Base for dialog fragments whose layout and window look are set through chained setters before
 * showing. onCreate takes the layout id from dialogLayoutId(), then lets saved state replace it
 * and every window option. onCreateView inflates that layout and hands it to the subclass's
 * convertView. onStart applies size, gravity, dim, animation and cancelability to the dialog
 * window through initParams. onSaveInstanceState writes the same companion keys so the options
 * survive recreation, and showDialog either adds the fragment or re-shows it, depending on whether
 * it is already attached.
 */
package cn.jalmevo.base.wedget.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import cn.jalmevo.base.R
import cn.jalmevo.base.contract.OnClickListener
import cn.jalmevo.base.util.DialogViewHolder
import cn.jalmevo.base.util.SysUtils

abstract class MyBaseDialog : DialogFragment() {
    protected var layoutId: Int = 0//布局layoutId
    private var margin: Int = 0   //左右边距（dp）
    /**
     * 0 means screen width minus the margin on both sides; any other value except MATCH_PARENT is
     * used as pixels.
     */
    private var width: Int = 0   //宽度（px）
    /**
     * 0 means wrap content; any other value is used as the window height.
     */
    private var height: Int = 0 //高度（px）
    private var dimAmount = 0.5f//灰度深浅
    private var showBottom: Boolean = false//是否底部显示
    private var showTop: Boolean = false
    private var outCancel: Boolean = false //是否可大被取消
    /**
     * 0 picks the default animation style, -1 leaves the window animation untouched, and any other
     * value is used as a style resource.
     */
    private var animStyle: Int = 0  //进出渐变动画
    private var fm: FragmentManager? = null
    var onClickListener: OnClickListener? = null
    /**
     * Assigned in onCreateView, so reading it earlier, including through getView, throws because
     * the property is lateinit.
     */
    lateinit var dialogView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.base_dialog)
        // Runs before the restore below, so a saved layout id wins over the subclass's value after
        // recreation.
        layoutId = dialogLayoutId()
        savedInstanceState?.let {
            margin = it.getInt(MyBaseDialog.MARGIN)
            width = savedInstanceState.getInt(MyBaseDialog.WIDTH)
            height = savedInstanceState.getInt(MyBaseDialog.HEIGHT)
            dimAmount = savedInstanceState.getFloat(MyBaseDialog.DIM)
            showBottom = savedInstanceState.getBoolean(MyBaseDialog.BOTTOM)
            showTop = savedInstanceState.getBoolean(MyBaseDialog.TOP)
            outCancel = savedInstanceState.getBoolean(MyBaseDialog.CANCEL)
            animStyle = savedInstanceState.getInt(MyBaseDialog.ANIM)
            layoutId = savedInstanceState.getInt(MyBaseDialog.LAYOUT)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        dialogView = inflater.inflate(layoutId, container, false)
        convertView(DialogViewHolder.create(dialogView), this)
        // The back key dismisses the dialog while it is showing; returning false leaves the event
        // unconsumed for further handling.
        dialog?.setOnKeyListener(DialogInterface.OnKeyListener { di, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && dialog!!.isShowing) {
                di.dismiss()
            }
            false
        })
        return dialogView
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists by onStart, so the attributes are applied here, and they are
        // applied again on every start.
        initParams()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(MyBaseDialog.MARGIN, margin)
        outState.putInt(MyBaseDialog.WIDTH, width)
        outState.putInt(MyBaseDialog.HEIGHT, height)
        outState.putFloat(MyBaseDialog.DIM, dimAmount)
        outState.putBoolean(MyBaseDialog.BOTTOM, showBottom)
        outState.putBoolean(MyBaseDialog.TOP, showTop)
        outState.putBoolean(MyBaseDialog.CANCEL, outCancel)
        outState.putInt(MyBaseDialog.ANIM, animStyle)
        outState.putInt(MyBaseDialog.LAYOUT, layoutId)
    }

    private fun initParams() {
        var window: Window? = dialog?.window
        window?.let {
            val params = it.attributes
            params.dimAmount = dimAmount
            if (showBottom) {
                params.gravity = Gravity.BOTTOM
            }
            // Top is applied after bottom, so if both flags are set the gravity ends as TOP, with
            // a 100 px y offset.
            if (showTop) {
                params.y = 100
                params.gravity = Gravity.TOP
            }
            when (width) {
                ViewGroup.LayoutParams.MATCH_PARENT -> {

                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                0 -> {
                    // For example, a 1080 px screen with dp2px(margin) returning 48 gives 1080 -
                    // 48 * 2 = 984 px.
                    params.width = SysUtils.getScreenWidth() - SysUtils.dp2px(margin) * 2

                }
                else -> {
                    params.width = width
                }
            }
            if (height != 0) {
                params.height = height
            } else {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            if (animStyle != -1) {
                // 0 is replaced by the default style and stored back, so a later
                // onSaveInstanceState saves the resolved style.
                if (animStyle == 0) {
                    animStyle = R.style.dialog_default_animation
                }
                it.setWindowAnimations(animStyle)
            }
            it.setAttributes(params)
        }
        // outCancel defaults to false, so the dialog stays non-cancelable unless
        // setOutCancel(true) was called.
        isCancelable = outCancel
    }

    fun setMargin(margin: Int): MyBaseDialog {
        this.margin = margin
        return this
    }

    fun setWidth(width: Int): MyBaseDialog {
        this.width = width
        return this
    }

    fun setHeight(height: Int): MyBaseDialog {
        this.height = height
        return this
    }

    fun setDimAmount(dimAmount: Float): MyBaseDialog {
        this.dimAmount = dimAmount
        return this
    }

    fun setShowBottom(showBottom: Boolean): MyBaseDialog {
        this.showBottom = showBottom
        return this
    }

    fun setShowTop(showTop: Boolean): MyBaseDialog {
        this.showTop = showTop
        return this
    }

    fun setOutCancel(outCancel: Boolean): MyBaseDialog {
        this.outCancel = outCancel
        return this
    }

    fun setAnimStyle(animStyle: Int): MyBaseDialog {
        this.animStyle = animStyle
        return this
    }

    /**
     * Looks up a child of the inflated content; it is valid only after onCreateView has assigned
     * dialogView.
     */
    fun <T : View> getView(viewId: Int): T {
        return dialogView.findViewById(viewId)
    }

    abstract fun dialogLayoutId(): Int

    abstract fun convertView(holder: DialogViewHolder, dialog: MyBaseDialog)

    /**
     * Stores the manager in fm. A fragment that is not added goes through a remove commit and then
     * show(); an added one gets a show transaction committed immediately. Exceptions are caught,
     * and the call returns this for chaining in every case.
     */
    fun showDialog(manager: FragmentManager, tag: String): MyBaseDialog {
        try {
            fm = manager
            if (dialog == null) { // 若当前没有dialog则显示
                if (!this.isAdded) {
                    manager.beginTransaction().remove(this).commit()
                    show(manager, tag)
                } else {
                    manager.beginTransaction().show(this).commitNow()
                }
            } else {
                if (isAdded) {
                    manager.beginTransaction().show(this).commitNow()
                } else {
                    manager.beginTransaction().remove(this).commitNow()
                    show(manager, tag)
                }
            }
        } catch (e: Exception) {
        }
        return this
    }

    fun dismissDialog() {
        // Only a dialog that exists and is showing is dismissed; otherwise the call does nothing.
        if (dialog != null && dialog?.isShowing!!) {
            dialog?.dismiss()
        }
    }

    fun  setOnClickListener(onClickListener: OnClickListener): MyBaseDialog {
        this.onClickListener = onClickListener
        return this
    }


    /**
     * These bundle keys are shared by onCreate and onSaveInstanceState here, and by subclasses,
     * such as CommonDialog using LISTENER for its convert listener.
     */
    companion object {
        val MARGIN: String
        val WIDTH: String
        val HEIGHT: String
        val DIM: String
        val BOTTOM: String
        val TOP: String
        val CANCEL: String
        val ANIM: String
        val LAYOUT: String
        val LISTENER: String
        init {
            MARGIN = "margin"
            WIDTH = "width"
            HEIGHT = "height"
            DIM = "dim_amount"
            BOTTOM = "bottom"
            TOP = "top"
            CANCEL = "cancel"
            ANIM = "anim_style"
            LAYOUT = "layout_id"
            LISTENER = "listener"
        }
    }

}
