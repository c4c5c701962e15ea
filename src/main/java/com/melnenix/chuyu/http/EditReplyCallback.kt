/*
 * Shows a fixed edit-success toast, then runs the action; payload ignored.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.cydaria.http.ToastUtils

class EditReplyCallback(private val success: () -> Unit) : (Result<Any>) -> Unit {

    override fun invoke(data: Result<Any>) {
        ToastUtils.toast("编辑成功")
        success()
    }
}
