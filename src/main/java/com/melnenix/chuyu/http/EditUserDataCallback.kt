/*
 * Hands the result's EditUserData to the callback; when the result carries no data, the callback
 * never runs.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.EditUserData

class EditUserDataCallback(private val callback: (EditUserData) -> Unit) : (Result<EditUserData>) -> Unit {
    override fun invoke(result: Result<EditUserData>) {
        result.data?.let { callback(it) }
    }
}
