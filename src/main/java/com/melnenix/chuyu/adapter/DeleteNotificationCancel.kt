/*
 * A do-nothing callback that the delete-notification dialog runs on cancel.
 */
package com.melnenix.chuyu.adapter

internal object DeleteNotificationCancel : () -> Unit {
    override fun invoke() {
    }
}
