/*
 * Toasts msg when it is non-null and shows nothing otherwise. The map in data is never read.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.cydaria.http.ToastUtils

internal object SendCaptchaCallback : (Result<Map<String, String>>) -> Unit {
    override fun invoke(it: Result<Map<String, String>>) {
        it.msg?.let {
            ToastUtils.toast(it.toString())
        }
    }
}
