/*
 * Forwards a note-list Result's data to the success lambda held by the NoteListRequest; null data
 * skips it.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.Note

class NoteListCallback(val request: NoteListRequest) : (Result<List<Note>>) -> Unit {
    override fun invoke(result: Result<List<Note>>) {
        result.data?.let { request.success(it) }
    }
}
