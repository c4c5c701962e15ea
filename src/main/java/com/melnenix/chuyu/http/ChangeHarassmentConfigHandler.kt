/*
 * Ignores the result's content, passes the fixed text 保存成功 to ToastUtils.toast, then runs success.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.cydaria.http.ToastUtils

/**
 * 保存骚扰信息设置
 */
class ChangeHarassmentConfigHandler(val success: () -> Unit) : (Result<Any>) -> Unit {
    override fun invoke(it: Result<Any>) {
        ToastUtils.toast("保存成功")
        this.success.invoke()
    }
}
