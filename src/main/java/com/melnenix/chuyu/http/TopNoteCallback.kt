/*
 * Toasts the result's msg, which reads "null" when msg is null, then always runs the success
 * action.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.cydaria.http.ToastUtils

internal class TopNoteCallback(
        private val success: () -> Unit
) : (Result<Any>) -> Unit {
    override fun invoke(it: Result<Any>) {
        ToastUtils.toast(it.msg.toString())
        success()
    }
}
