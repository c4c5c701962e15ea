/*
 * Toasts the Result's msg text, then invokes the supplied success action.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.cydaria.http.ToastUtils

class DeleteSortFriendCallback(private val success: () -> Unit) : (Result<Any>) -> Unit {

    override fun invoke(data: Result<Any>) {
        ToastUtils.toast(data.msg)
        success()
    }
}
