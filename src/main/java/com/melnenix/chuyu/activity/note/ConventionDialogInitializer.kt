/*
 * Fills in the square convention dialog once its view exists. It shows the convention text as
 * scrollable rich text and enables tip period buttons by VIP member level. The three radio buttons
 * are kept exclusive by hand: each listener checks its own button and clears the other two.
 * ConventionConfirmClickListener receives this initializer so it can reach the callback at the
 * start of the chain.
 */
package com.melnenix.chuyu.activity.note

import android.app.AlertDialog
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import com.melnenix.chuyu.R
import com.melnenix.chuyu.model.VipStatus
import com.melnenix.chuyu.utils.loadRichText

internal class ConventionDialogInitializer(
    val outer: VipStatusHandler,
    private val vip: VipStatus
) : (View, AlertDialog) -> Unit {

    override fun invoke(view: View, dialog: AlertDialog) {
        view.findViewById<TextView>(R.id.dialog_text_content)
            .movementMethod = ScrollingMovementMethod.getInstance()
        view.findViewById<TextView>(R.id.dialog_text_content).loadRichText(outer.convention)
        // Higher membership levels unlock longer tip periods
        when (vip.member) {
            // Level 0 enables only today, and each higher level adds one period. Any other level
            // enables nothing here, leaving the buttons as the layout sets them.
            0 -> view.findViewById<RadioButton>(R.id.dialog_radio_today)
                .isEnabled = true
            1 -> {
                view.findViewById<RadioButton>(R.id.dialog_radio_today)
                    .isEnabled = true
                view.findViewById<RadioButton>(R.id.dialog_radio_week)
                    .isEnabled = true
            }
            2 -> {
                view.findViewById<RadioButton>(R.id.dialog_radio_today)
                    .isEnabled = true
                view.findViewById<RadioButton>(R.id.dialog_radio_week)
                    .isEnabled = true
                view.findViewById<RadioButton>(R.id.dialog_radio_moon)
                    .isEnabled = true
            }
        }
        view.findViewById<RadioButton>(R.id.dialog_radio_today)
            .setOnClickListener(TodayClickListener(view))
        view.findViewById<RadioButton>(R.id.dialog_radio_week)
            .setOnClickListener(WeekClickListener(view))
        view.findViewById<RadioButton>(R.id.dialog_radio_moon)
            .setOnClickListener(MonthClickListener(view))
        view.findViewById<Button>(R.id.dialog_button_confirm)
            .setOnClickListener(ConventionConfirmClickListener(view, this, dialog))
        // Closing with the image only dismisses the dialog; unlike confirm, it does not run the
        // waiting callback, so the flow stops here.
        view.findViewById<ImageView>(R.id.dialog_image_close)
            .setOnClickListener { dialog.dismiss() }
    }

}
