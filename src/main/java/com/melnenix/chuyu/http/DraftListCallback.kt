/*
 * Forwards the note list from the result to the callback, and does nothing when the data is null.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.Note

class DraftListCallback(private val callback: (List<Note>) -> Unit) : (Result<List<Note>>) -> Unit {
    override fun invoke(result: Result<List<Note>>) {
        result.data?.let { callback(it) }
    }
}
