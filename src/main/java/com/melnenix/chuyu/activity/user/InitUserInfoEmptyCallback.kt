/*
 * Callback with no arguments whose invoke does nothing when called.
 */
package com.melnenix.chuyu.activity.user

object InitUserInfoEmptyCallback : () -> Unit {

    override fun invoke() {

    }
}
