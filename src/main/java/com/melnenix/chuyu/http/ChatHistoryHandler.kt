/*
 * A single shared object whose invoke accepts a Result and leaves it unused.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

/**
 * 保存聊天记录设置
 */
object ChatHistoryHandler : (Result<Any>) -> Unit {
    override fun invoke(it: Result<Any>) {

    }
}
