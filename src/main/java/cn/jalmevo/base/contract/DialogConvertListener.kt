/*
 * Parcelable base for callbacks that fill a MyBaseDialog's views through a DialogViewHolder.
 * writeToParcel writes no data, and the parcel constructor reads none. createFromParcel returns an
 * anonymous subclass whose convertView is empty. A listener recreated from a Parcel therefore
 * keeps none of the original's state or behaviour.
 */
package cn.jalmevo.base.contract

import android.os.Parcel
import android.os.Parcelable

import cn.jalmevo.base.util.DialogViewHolder
import cn.jalmevo.base.wedget.ui.MyBaseDialog

/**
 * @describe：dialog转化器
 */

abstract class DialogConvertListener : Parcelable {
    constructor()

    constructor(parcel: Parcel)

    abstract fun convertView(holder: DialogViewHolder, dialog: MyBaseDialog)

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    companion object CREATOR : Parcelable.Creator<DialogConvertListener> {
        override fun createFromParcel(parcel: Parcel): DialogConvertListener {
            return object : DialogConvertListener(parcel) {
                override fun convertView(holder: DialogViewHolder, dialog: MyBaseDialog) {
                }
            }
        }

        override fun newArray(size: Int): Array<DialogConvertListener?> {
            return arrayOfNulls(size)
        }
    }
}
