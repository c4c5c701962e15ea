/*
 * Passes each received Result, unchanged, straight to the supplied success function.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

class CollectNoteCallback(private val success: (data: Result<Any>) -> Unit) :
        (Result<Any>) -> Unit {

    override fun invoke(data: Result<Any>) {
        success(data)
    }
}
