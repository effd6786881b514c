package cn.jalmevo.base.wedget.ui

import android.os.Bundle
import android.os.Parcelable

import cn.jalmevo.base.contract.DialogConvertListener
import cn.jalmevo.base.util.DialogViewHolder

class CommonDialog : MyBaseDialog() {
    private var convertListener: DialogConvertListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            convertListener = savedInstanceState.getParcelable<Parcelable>(MyBaseDialog.LISTENER) as DialogConvertListener?
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The listener must implement Parcelable, or this cast throws when a non-null listener is
        // saved.
        outState.putParcelable(MyBaseDialog.LISTENER, convertListener as Parcelable?)
    }

    override fun convertView(holder: DialogViewHolder, dialog: MyBaseDialog) {
        convertListener?.convertView(holder, dialog)
    }

    /**
     * The base onCreate assigns layoutId = dialogLayoutId(). So a value set by setLayoutId_2
     * before showing survives, and saved state can still replace it.
     */
    override fun dialogLayoutId(): Int {
        return layoutId
    }

    fun setLayoutId_2(layoutId: Int): CommonDialog {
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
