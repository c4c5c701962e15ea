/*
 * Runs the action first, then toasts msg as text, or fixed fallback text when msg is null.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.cydaria.http.ToastUtils

class ForgetPasswordCallback(private val success: () -> Unit) : (Result<*>) -> Unit {

    override fun invoke(data: Result<*>) {
        success()
        ToastUtils.toast(data.msg?.toString() ?: "重置密码成功")
    }
}
