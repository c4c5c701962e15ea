/*
 * Shows the msg of any Result as a toast, converted with toString().
 */
package com.melnenix.chuyu.adapter

import com.cydaria.http.Result
import com.cydaria.http.ToastUtils

internal object CollectNoteResultToast : Function1<Result<*>, Unit> {
    override fun invoke(result: Result<*>) {
        ToastUtils.toast(result.msg.toString())
    }
}
