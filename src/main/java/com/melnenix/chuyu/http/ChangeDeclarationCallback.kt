/*
 * Toasts the server message of a finished request, then runs the success action; the result's data
 * is never read.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.cydaria.http.ToastUtils

class ChangeDeclarationCallback(val success: () -> Unit) : Function1<Result<Any>, Unit> {
    override fun invoke(result: Result<Any>) {
        ToastUtils.toast(result.msg.toString())
        success()
    }
}
