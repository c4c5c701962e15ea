/*
 * Passes the result's msg as text to ToastUtils.toast and then invokes success, without reading
 * the result's data.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.cydaria.http.ToastUtils

/**
 * 性取向设置
 */
class ChangeSexOrientationHandler(val success: () -> Unit) : (Result<Any>) -> Unit {
    override fun invoke(it: Result<Any>) {
        ToastUtils.toast(it.msg.toString())
        success.invoke()
    }
}
