/*
 * Makes the month button the only checked one of the dialog's three period buttons, clearing today
 * and week so they behave as a single choice.
 */
package com.melnenix.chuyu.activity.note

import android.view.View
import android.widget.RadioButton

import com.melnenix.chuyu.R

internal class MonthClickListener(private val view: View) : View.OnClickListener {

    override fun onClick(v: View) {
        view.findViewById<RadioButton>(R.id.dialog_radio_today)
            .isChecked = false
        view.findViewById<RadioButton>(R.id.dialog_radio_week)
            .isChecked = false
        view.findViewById<RadioButton>(R.id.dialog_radio_moon)
            .isChecked = true
    }

}
