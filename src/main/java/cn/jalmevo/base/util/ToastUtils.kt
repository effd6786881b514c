/*
 * Shows short toasts through one shared Toast owned by a singleton that initToastUtils must create
 * before any show method runs. The hook and picture methods reuse the cached custom view when the
 * last call used the same layout, or else inflate and attach a new one. They then fill it in and
 * hand it to showHelper. showHelper compares against the layout, image and text the previous call
 * recorded. If the visible toast differs, it hides it by reflection and reposts the singleton,
 * whose run re-shows it 100 ms later.
 */
package cn.jalmevo.base.util

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.ViewCompat

import cn.jalmevo.base.R

import java.lang.reflect.InvocationTargetException

/**
 * Implements Runnable so the singleton itself can be posted to the toast view to re-show the toast
 * after a dismiss.
 */
class ToastUtils(context: Context?) : Runnable {
    /**
     * This is the view last attached to the shared toast; while it is null, the toast gets created
     * by makeText rather than the bare constructor.
     */
    private var customView: View? = null
    private var toast: Toast? = null
    /**
     * tipMessage, tipResId, layoutId and resId record what the last hook or picture toast showed,
     * for showHelper's change check.
     */
    private var tipMessage = ""
    private var tipResId = 0
    private var layoutId = 0
    private var resId = 0
    private var applicationContext: Context
    /**
     * Shows the companion's shared toast, not this instance's field; showHelper posts the
     * singleton here 100 ms after a dismiss.
     */
    override fun run() {
        Companion.toast?.show()
    }

    companion object {
        private lateinit var mContext: Context
        private var smartToast: ToastUtils? = null
        /**
         * Only the first call builds the singleton, and later calls ignore their argument. A null
         * context throws in the constructor, which leaves smartToast null.
         */
        fun initToastUtils(context: Context?): ToastUtils? {
            if (smartToast == null) {
                smartToast = ToastUtils(context)
                mContext = context!!
            }
            return smartToast
        }

        /**
         * 获取toast实例
         */
        private val toast: Toast?
            private get() {
                // Throws IllegalStateException until initToastUtils has run. The toast is created
                // once and cached, so the value of customView at that first access decides between
                // makeText and the bare constructor.
                checkNotNull(smartToast) { "尚未初始化ToastUtils" }
                if (smartToast!!.toast == null) {
                    if (smartToast!!.customView == null) {
                        smartToast!!.toast = Toast.makeText(smartToast!!.applicationContext, "", Toast.LENGTH_SHORT)
                    } else {
                        smartToast!!.toast = Toast(smartToast!!.applicationContext)
                    }
                }
                return smartToast!!.toast
            }

        /**
         * 简单的短toast
         *
         * @param tip
         */
        fun makeHookShortToast(tip: String) {
            val toast = toast
            var root: View
            // The cached view is reused only when the last custom layout was the hook one;
            // otherwise a fresh hook view is inflated and set on the shared toast.
            root = if (smartToast != null && smartToast!!.layoutId == R.layout.view_toast_hook) {
                smartToast!!.customView!!
            } else {
                val inflate = View.inflate(mContext, R.layout.view_toast_hook, null)
                toast?.setView(inflate)
                inflate
            }
            val tv = root.findViewById<TextView>(R.id.tv_toast_tips)
            if (tv != null) {
                tv.text = tip
            }
            //修改toast的位置
            toast?.setGravity(Gravity.CENTER, 0, 0)
            // showHelper runs before the fields below are updated, so it compares against the
            // previous toast's layout and text.
            showHelper(R.layout.view_toast_hook, tip, null, null, Toast.LENGTH_SHORT)
            smartToast!!.layoutId = R.layout.view_toast_hook
            smartToast!!.customView = root
            smartToast!!.tipMessage = tip
        }

        /**
         * 普通text方法
         *
         * @param text
         */
        fun showToast(text: String) {
            var toast = toast
            // Once a hook or picture toast has set its view on the shared toast, setText would
            // throw, so the text goes in a toast of its own.
            if (toast == null || smartToast!!.customView != null) {
                // This fallback toast is built from mContext and lives only in this local, leaving
                // the shared toast untouched.
                toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT)
            } else {
                toast.setText(text)
            }
            toast?.show()
        }

        /**
         * 短时间居中显示 带图片， 文本是资源文件
         *
         * @param resId 图片资源文件
         * @param tipResId 文本资源文件
         */
        fun makePicTextShortToast(resId: Int, tipResId: Int) {
            val toast = toast
            var root: View
            root = if (smartToast != null && smartToast!!.layoutId == R.layout.view_toast_pic) {
                smartToast!!.customView!!
            } else {
                val inflate = View.inflate(mContext, R.layout.view_toast_pic, null)
                toast?.setView(inflate)
                inflate
            }
            val iv = root.findViewById<ImageView>(R.id.toast_iv_pic)
            iv.setImageResource(resId)
            val tv = root.findViewById<TextView>(R.id.toast_tv_tip)
            // The text comes from tipResId, so tipMessage is stored as empty and tipResId is kept,
            // letting showHelper's resource-id check notice a change of text.
            tv.text = StringUtils.getString(mContext, tipResId)
            //修改toast的位置
            toast?.setGravity(Gravity.CENTER, 0, 0)
            // Example: showing the same image with tipResId 2 after tipResId 1 passes the
            // empty-text and image checks but trips the resource-id check, so a visible toast is
            // hidden and re-shown.
            showHelper(R.layout.view_toast_pic, "", resId, tipResId, Toast.LENGTH_SHORT)
            smartToast!!.layoutId = R.layout.view_toast_pic
            smartToast!!.resId = resId
            smartToast!!.tipMessage = ""
            smartToast!!.tipResId = tipResId
            smartToast!!.customView = root
        }

        /**
         * 短时间居中显示 带图片，文本为字符串
         *
         * @param resId 图片资源文件
         * @param text   文本内容
         */
        fun makePicStringShortToast(resId: Int, text: String) {
            val toast = toast
            var root: View
            root = if (smartToast != null && smartToast!!.layoutId == R.layout.view_toast_pic) {
                smartToast!!.customView!!
            } else {
                val inflate = View.inflate(mContext, R.layout.view_toast_pic, null)
                toast?.setView(inflate)
                inflate
            }
            val iv = root.findViewById<ImageView>(R.id.toast_iv_pic)
            iv.setImageResource(resId)
            val tv = root.findViewById<TextView>(R.id.toast_tv_tip)
            tv.text = text
            //修改toast的位置
            toast?.setGravity(Gravity.CENTER, 0, 0)
            // Only resId, customView and tipMessage are updated below. tipResId keeps what an
            // earlier call stored, and showHelper skips that check because tResId is null.
            showHelper(R.layout.view_toast_pic, text, resId, null, Toast.LENGTH_SHORT)
            smartToast!!.layoutId = R.layout.view_toast_pic
            smartToast!!.resId = resId
            smartToast!!.customView = root
            smartToast!!.tipMessage = text
        }

        /**
         * 短时间显示登录失败信息
         *
         * @param resId 图片资源文件
         * @param text   文本内容
         */
        fun loginPicStringShortToast(resId: Int, text: String) {
            val toast = toast
            var root: View
            root = if (smartToast != null && smartToast!!.layoutId == R.layout.view_toast_pic) {
                smartToast!!.customView!!
            } else {
                val inflate = View.inflate(mContext, R.layout.view_toast_pic, null)
                toast?.setView(inflate)
                inflate
            }
            val iv = root.findViewById<ImageView>(R.id.toast_iv_pic)
            iv.setImageResource(resId)
            val tv = root.findViewById<TextView>(R.id.toast_tv_tip)
            tv.text = text
            //修改toast的位置
            toast?.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM, 0, SysUtils.dp2px(50f))
            showHelper(R.layout.view_toast_pic, text, resId, null, Toast.LENGTH_SHORT)
            smartToast!!.layoutId = R.layout.view_toast_pic
            smartToast!!.resId = resId
            smartToast!!.customView = root
            smartToast!!.tipMessage = text
        }

        /**
         * 帮助方法，用于判断是否要修改view样式
         *
         * @param layout 目标view layout id
         * @param text   文本内容
         * @param aResId 图片资源文件
         * @param tResId 文本资源文件
         * @param time   持续时间，有Toast.LENGTH_SHORT，Toast.LENGTH_LONG
         */
        private fun showHelper(layout: Int, text: String?, aResId: Int?, tResId: Int?, time: Int) {
            //设置show toast的时间长短
            toast?.duration = time
            // If any of these flags is set while the toast view is still attached to a window, the
            // toast is hidden and reposted; otherwise it is simply shown.
            var change = false
            var imageChange = false
            var tipChange = false
            //校验是否需要更换样式
            if (smartToast!!.layoutId != layout) {
                //直接修改
                change = true
            } else {
                // Image and text are compared only when the layout is unchanged. Example: stored
                // pic layout, tip "b", resId 7; a pic call with "a" and aResId 7 sets only
                // tipChange.
                if (smartToast!!.resId != aResId) {
                    imageChange = true
                }
                if (smartToast!!.tipMessage != text) {
                    tipChange = true
                }
                if (tResId != null && smartToast!!.tipResId != tResId) {
                    tipChange = true
                }
            }
            if (toast!!.duration == Toast.LENGTH_SHORT || toast!!.duration == Toast.LENGTH_LONG) {
                //还在展示中
            }
            //判断是否需要更新样式
            if (ViewCompat.isAttachedToWindow(toast?.view!!) && (change || tipChange || imageChange)) {
                //移除toast
                dismiss()
                //更新UI，100ms确保dismiss操作完成
                toast?.view!!.postDelayed(smartToast, 100)
            } else {
                //直接展示
                toast?.show()
            }
        }

        /**
         * 移除toast
         */
        private fun dismiss() {
            // Hides the shared toast by reading Toast's private mTN field and invoking its hide
            // method through reflection. Any of the four caught reflection errors is printed and
            // ignored.
            if (smartToast != null && smartToast!!.toast != null) {
                try {
                    val mTN = Toast::class.java.getDeclaredField("mTN")
                    mTN.isAccessible = true //设置私有属性可以访问
                    val mTNObj = mTN[smartToast!!.toast]
                    val hide = mTNObj.javaClass.getDeclaredMethod("hide")
                    hide.isAccessible = true //设置方法可以访问
                    hide.invoke(mTNObj)
                } catch (e: NoSuchFieldException) {
                    e.printStackTrace()
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                } catch (e: NoSuchMethodException) {
                    e.printStackTrace()
                } catch (e: InvocationTargetException) {
                    e.printStackTrace()
                }
            }
        }
    }

    init {
        // The check runs before applicationContext is assigned, so the singleton is never built
        // without a context.
        if (context == null) {
            throw KotlinNullPointerException("初始化ToastUtils的context不可为null!!")
        }
        applicationContext = context.applicationContext
    }
}
