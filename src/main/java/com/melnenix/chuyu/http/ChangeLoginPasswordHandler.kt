/*
 * Passes msg to ToastUtils.toast, or 修改登录密码成功 when msg is null, then calls success for any Result
 * type.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.cydaria.http.ToastUtils

class ChangeLoginPasswordHandler(private val success: () -> Unit) : (Result<*>) -> Unit {
    override fun invoke(it: Result<*>) {
        ToastUtils.toast(it.msg?.toString() ?: "修改登录密码成功")
        success()
    }
}
