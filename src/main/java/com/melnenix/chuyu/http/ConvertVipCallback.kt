/*
 * Toasts the server's msg from the Result, then runs the success action.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.cydaria.http.ToastUtils

class ConvertVipCallback(private val success: () -> Unit) : (Result<Any>) -> Unit {

    override fun invoke(data: Result<Any>) {
        ToastUtils.toast(data.msg)
        success()
    }
}
