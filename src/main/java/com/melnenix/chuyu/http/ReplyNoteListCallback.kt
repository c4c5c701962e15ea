/*
 * Forwards the AtNote list of a Result to success.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.AtNote

internal class ReplyNoteListCallback(private val success: (List<AtNote>) -> Unit) :
    (Result<List<AtNote>>) -> Unit {
    override fun invoke(result: Result<List<AtNote>>) {
        // Null data skips success; empty lists are still delivered.
        result.data?.let {
            success(it)
        }
    }
}
