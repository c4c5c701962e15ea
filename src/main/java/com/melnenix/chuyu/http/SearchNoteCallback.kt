/*
 * Passes the note list to success only when data is non-null. Otherwise the call ends silently.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.Note

internal class SearchNoteCallback(
        private val success: (List<Note>) -> Unit
) : (Result<List<Note>>) -> Unit {
    override fun invoke(it: Result<List<Note>>) {
        it.data?.let {
            success(it)
        }
    }
}
