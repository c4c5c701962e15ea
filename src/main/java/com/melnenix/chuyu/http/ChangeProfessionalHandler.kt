/*
 * Passes the result's msg as text to ToastUtils.toast, then runs success; the toast call always
 * happens first.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.cydaria.http.ToastUtils

class ChangeProfessionalHandler(val success: () -> Unit) : (Result<Any>) -> Unit {
    override fun invoke(it: Result<Any>) {
        ToastUtils.toast(it.msg.toString())
        success.invoke()
    }
}
