/*
 * Shows a fixed reply-success toast whatever the result holds, including its msg and data, then
 * runs the success action.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.cydaria.http.ToastUtils

internal class ReplyCallback(
        private val success: () -> Unit
) : (Result<Any>) -> Unit {
    override fun invoke(it: Result<Any>) {
        ToastUtils.toast("回复成功")
        success()
    }
}
