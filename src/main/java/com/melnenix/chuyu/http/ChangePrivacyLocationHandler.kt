/*
 * A single shared object whose invoke takes a Result and has an empty body.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

/**
 * 保存隐私-位置信息设置
 */
object ChangePrivacyLocationHandler : (Result<Any>) -> Unit {
    override fun invoke(it: Result<Any>) {
    }
}
