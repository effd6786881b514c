package cn.jalmevo.base.wedget.ui

import android.os.Bundle

import cn.jalmevo.base.contract.DialogConvertListener
import cn.jalmevo.base.util.DialogViewHolder

class CommonDialog : MyBaseDialog() {
    private var convertListener: DialogConvertListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            convertListener = savedInstanceState.getParcelable<DialogConvertListener>(MyBaseDialog.LISTENER)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(MyBaseDialog.LISTENER, convertListener)
    }

    override fun convertView(holder: DialogViewHolder, dialog: MyBaseDialog) {
        convertListener?.convertView(holder, dialog)
    }

    /**
     * The base onCreate assigns layoutId = dialogLayoutId(). So a value set by setLayoutId
     * before showing survives, and saved state can still replace it.
     */
    override fun dialogLayoutId(): Int {
        return layoutId
    }

    fun setLayoutId(layoutId: Int): CommonDialog {
        this.layoutId = layoutId
        return this
    }

    fun setConvertListener(convertListener: DialogConvertListener): CommonDialog {
        this.convertListener = convertListener
        return this
    }

    companion object {
        fun init(): CommonDialog {
            return CommonDialog()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the caller's listener once the host is finishing. A dismissed dialog keeps it, so
        // showDialog can show the same dialog again.
        if (activity?.isFinishing != false) {
            convertListener = null
        }
    }
}
