/*
 * Toasts the Result's msg converted to a string, then runs the action.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.cydaria.http.ToastUtils

class FeedbackCallback(private val success: () -> Unit) : (Result<*>) -> Unit {

    override fun invoke(data: Result<*>) {
        ToastUtils.toast(data.msg.toString())
        success()
    }
}
