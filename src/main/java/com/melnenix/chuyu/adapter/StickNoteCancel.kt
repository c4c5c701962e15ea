/*
 * A no-op callback; invoking it has no effect and returns Unit.
 */
package com.melnenix.chuyu.adapter

internal object StickNoteCancel : Function0<Unit> {
    override fun invoke() {}
}
