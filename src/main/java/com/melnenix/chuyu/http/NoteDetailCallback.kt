/*
 * Passes a Note Result's data to success, skipping the call entirely when data is null.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.Note

class NoteDetailCallback(val success: (Note) -> Unit) : (Result<Note>) -> Unit {
    override fun invoke(result: Result<Note>) {
        result.data?.let { success(it) }
    }
}
