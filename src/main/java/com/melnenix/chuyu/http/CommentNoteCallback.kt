/*
 * On invocation, shows a fixed comment toast, then runs the action; payload unused.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.cydaria.http.ToastUtils

class CommentNoteCallback(private val success: () -> Unit) : (Result<Any>) -> Unit {

    override fun invoke(data: Result<Any>) {
        ToastUtils.toast("评论成功")
        success()
    }
}
