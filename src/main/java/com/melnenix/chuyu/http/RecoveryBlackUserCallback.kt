/*
 * Shows the result's msg as a toast, then runs the success action. A null msg is shown as the text
 * "null".
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.cydaria.http.ToastUtils
import com.melnenix.chuyu.model.SearchUser

internal class RecoveryBlackUserCallback(
        private val success: () -> Unit
) : (Result<SearchUser>) -> Unit {
    override fun invoke(it: Result<SearchUser>) {
        ToastUtils.toast(it.msg.toString())
        success()
    }
}
