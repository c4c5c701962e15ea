/*
 * Passes the response's note list to success, calling nothing when data is null.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.Note

class UserNoteListCallback(private val success: (List<Note>) -> Unit) : (Result<List<Note>>) -> Unit {

    override fun invoke(result: Result<List<Note>>) {
        result.data?.let { success.invoke(it) }
    }

}
