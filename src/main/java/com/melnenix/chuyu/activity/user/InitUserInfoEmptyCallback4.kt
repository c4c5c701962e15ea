package com.melnenix.chuyu.activity.user

/**
 * Does nothing when invoked; fills a () -> Unit slot with no side effects.
 */
object InitUserInfoEmptyCallback4 : () -> Unit {

    override fun invoke() {

    }
}
