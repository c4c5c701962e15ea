/*
 * Ignores the returned UserInfo and msg, passes the fixed text 设置备注名成功 to ToastUtils.toast, then
 * calls success.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.cydaria.http.ToastUtils
import com.melnenix.chuyu.model.UserInfo

class ChangeRemarkHandler(val success: () -> Unit) : (Result<UserInfo>) -> Unit {
    override fun invoke(it: Result<UserInfo>) {
        ToastUtils.toast("设置备注名成功")
        success()
    }
}
