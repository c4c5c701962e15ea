/*
 * Does nothing when invoked; a stateless no-argument callback shared as one object.
 */
package com.melnenix.chuyu.adapter

internal object DeleteNoteCancel : (() -> Unit) {
    override fun invoke() {}
}
