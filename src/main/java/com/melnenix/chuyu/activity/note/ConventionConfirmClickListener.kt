/*
 * Handles the confirm button of the square convention dialog. It maps the checked radio button to
 * a tip period, saves that period to the server when one is chosen, dismisses the dialog and then
 * resumes the waiting action.
 */
package com.melnenix.chuyu.activity.note

import android.app.AlertDialog
import android.view.View
import android.widget.RadioButton

import com.melnenix.chuyu.R
import com.melnenix.chuyu.http.HttpClient

internal class ConventionConfirmClickListener(
    private val view: View,
    private val outer: ConventionDialogInitializer,
    private val dialog: AlertDialog
) : View.OnClickListener {

    override fun onClick(v: View) {
        // 1 = today, 2 = week, 3 = month, 0 = nothing selected
        val type: Int = when {
            // The checks run in order, so today wins if more than one button is somehow checked.
            view.findViewById<RadioButton>(R.id.dialog_radio_today).isChecked -> 1
            view.findViewById<RadioButton>(R.id.dialog_radio_week).isChecked -> 2
            view.findViewById<RadioButton>(R.id.dialog_radio_moon).isChecked -> 3
            else -> 0
        }
        // With nothing checked, no setting is saved, but the dialog still closes and the flow
        // continues.
        if (type > 0) {
            HttpClient.httpClient
                ?.setPlazaTipSettings(type, NoOpCallback)
        }
        dialog.dismiss()
        // Walks back through VipStatusHandler, ConventionHandler and TipSettingsHandler to the
        // SquareConventionTask and runs its callback.
        outer.outer.outer.outer.outer.callback()
    }

}
