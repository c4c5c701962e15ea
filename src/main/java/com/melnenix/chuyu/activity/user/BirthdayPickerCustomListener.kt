/*
 * Wires the controls of the birthday picker's custom layout: cancel closes the activity's
 * birthPickerView, finish closes it after handing back the selection, and the title text is set.
 */
package com.melnenix.chuyu.activity.user

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bigkoo.pickerview.listener.CustomListener
import com.melnenix.chuyu.R

class BirthdayPickerCustomListener(private val activity: ProfileEditActivity) : CustomListener {

    override fun customLayout(v: View) {
        v.findViewById<ImageView>(R.id.iv_cancel).setOnClickListener {
            activity.birthPickerView?.dismiss()
        }
        v.findViewById<ImageView>(R.id.tv_finish).setOnClickListener {
            // returnData runs before dismiss so the picker hands over the chosen date while it is
            // still open.
            activity.birthPickerView?.returnData()
            activity.birthPickerView?.dismiss()
        }
        v.findViewById<TextView>(R.id.tvTitle).text = "出生日期"
    }
}
