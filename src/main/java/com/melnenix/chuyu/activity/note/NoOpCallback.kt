/*
 * A shared callback that does nothing, for requests whose completion needs no action.
 */
package com.melnenix.chuyu.activity.note

internal object NoOpCallback : () -> Unit {
    override fun invoke() = Unit
}
