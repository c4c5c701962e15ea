/*
 * Passes the result's msg as text to ToastUtils.toast, then runs success once the toast call
 * returns.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.cydaria.http.ToastUtils

/**
 * 改性别
 */
class ChangeSexHandler(val success: () -> Unit) : (Result<Any>) -> Unit {
    override fun invoke(it: Result<Any>) {
        ToastUtils.toast(it.msg.toString())
        success.invoke()
    }
}
