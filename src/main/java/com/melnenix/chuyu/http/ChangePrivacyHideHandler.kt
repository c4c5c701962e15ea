/*
 * A single shared object that accepts a Result and does nothing with it.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

/**
 * 保存隐私-隐藏设置
 */
object ChangePrivacyHideHandler : (Result<Any>) -> Unit {
    override fun invoke(it: Result<Any>) {
    }
}
