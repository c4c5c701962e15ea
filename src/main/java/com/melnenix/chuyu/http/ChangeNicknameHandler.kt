/*
 * Passes the result's msg as text to ToastUtils.toast, then runs the success callback with no
 * arguments.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.cydaria.http.ToastUtils

/**
 * 改个昵称吧
 */
class ChangeNicknameHandler(val success: () -> Unit) : (Result<Any>) -> Unit {
    override fun invoke(it: Result<Any>) {
        ToastUtils.toast(it.msg.toString())
        success.invoke()
    }
}
