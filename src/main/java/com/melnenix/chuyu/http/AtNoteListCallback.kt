/*
 * Forwards the AtNote list in a Result to success, skipping null data.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.AtNote

internal class AtNoteListCallback(private val success: (List<AtNote>) -> Unit) :
    (Result<List<AtNote>>) -> Unit {
    override fun invoke(result: Result<List<AtNote>>) {
        result.data?.let {
            // An empty list is still forwarded.
            success(it)
        }
    }
}
