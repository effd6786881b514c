/*
 * Fragment base that inflates getLayoutId's layout and returns the view without storing it.
 * mContext is the host activity and is assigned in onCreate, as is a nullable ConsumerDialog. The
 * toast helpers share one mToast field across all three overloads. Lifecycle and visibility events
 * go to a SimpleImmersionProxy, and immersionBarEnabled returns true. initImmersionBar is an empty
 * override, so subclasses are not forced to implement it.
 */
package cn.jalmevo.base.fragment

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment

import cn.jalmevo.base.wedget.ConsumerDialog

import com.gyf.immersionbar.components.SimpleImmersionOwner
import com.gyf.immersionbar.components.SimpleImmersionProxy

/**
 * 描述：Fragment基类
 */

abstract class BaseFragmentV3 : Fragment(), SimpleImmersionOwner {

    private var mToast: Toast? = null
    lateinit var mContext: Context
    /**
     * Nullable, unlike BaseFragment's lateinit dialog; it stays null until onCreate runs.
     */
    protected var dialog: ConsumerDialog? = null
    private val mSimpleImmersionProxy = SimpleImmersionProxy(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no attached activity this throws NullPointerException, so dialog stays null.
        mContext = activity ?: throw NullPointerException()
        dialog = ConsumerDialog(mContext)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    /**
     * Status bar height in pixels, taken from the platform "status_bar_height" dimen resource.
     */
    private val statusBarHeight: Int
        get() {
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            return resources.getDimensionPixelSize(resourceId)
        }

    /**
     * Keeps the first toast and only changes its text on later calls, then sets gravity with zero
     * offsets.
     */
    fun showToast(msg: String, gravity: Int) {
        if (mToast == null) {
            mToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
        } else {
            mToast!!.setText(msg)
        }
        mToast!!.setGravity(gravity, 0, 0)
        mToast!!.show()
    }

    /**
     * A new toast is made each time after cancelling the previous one, so only the latest message
     * is shown.
     */
    fun showToast(msg: String) {
        if (mToast != null) {
            mToast!!.cancel()
        }
        mToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
        mToast!!.show()
    }

    /**
     * Resource-id variant of the String overload above.
     */
    fun showToast(msgId: Int) {
        if (mToast != null) {
            mToast!!.cancel()
        }
        mToast = Toast.makeText(mContext, msgId, Toast.LENGTH_SHORT)
        mToast!!.show()
    }

    abstract fun getLayoutId(): Int

    //返回fragment是否启用immersionBar
    override fun immersionBarEnabled(): Boolean = true

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mSimpleImmersionProxy.setUserVisibleHint(isVisibleToUser)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mSimpleImmersionProxy.onActivityCreated(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        mSimpleImmersionProxy.onDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        mSimpleImmersionProxy.onHiddenChanged(hidden)
    }

    /**
     * Empty by default, so no immersion-bar setup happens unless a subclass overrides this.
     */
    override fun initImmersionBar() {

    }

    /**
     * Calls super before forwarding the new configuration to the proxy.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mSimpleImmersionProxy.onConfigurationChanged(newConfig)
    }
}
