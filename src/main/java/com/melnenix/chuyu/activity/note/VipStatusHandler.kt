/*
 * With the VIP status in hand, shows the full-screen convention dialog on the context kept by
 * SquareConventionTask, and lets ConventionDialogInitializer fill it using this handler's
 * convention text.
 */
package com.melnenix.chuyu.activity.note

import com.melnenix.chuyu.model.VipStatus
import com.melnenix.chuyu.utils.showFullScreenDialog

import com.melnenix.chuyu.R

internal class VipStatusHandler(
    val outer: ConventionHandler,
    val convention: String?
) : (VipStatus) -> Unit {

    override fun invoke(vip: VipStatus) {
        outer.outer.outer.context.showFullScreenDialog(
            R.layout.dialog_square_convention,
            ConventionDialogInitializer(this, vip)
        )
    }

}
