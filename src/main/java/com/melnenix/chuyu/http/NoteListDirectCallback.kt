/*
 * Hands a note-list Result's data straight to success rather than through a request; null data
 * skips it.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.Note

class NoteListDirectCallback(val success: (List<Note>) -> Unit) : (Result<List<Note>>) -> Unit {
    override fun invoke(result: Result<List<Note>>) {
        result.data?.let { success(it) }
    }
}
