/*
 * Passes the result's msg, converted to text, to ToastUtils.toast and then invokes the success
 * callback.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.cydaria.http.ToastUtils

/**
 * 收入设置
 */
class ChangeSalaryHandler(val success: () -> Unit) : (Result<Any>) -> Unit {
    override fun invoke(it: Result<Any>) {
        ToastUtils.toast(it.msg.toString())
        success.invoke()
    }
}
