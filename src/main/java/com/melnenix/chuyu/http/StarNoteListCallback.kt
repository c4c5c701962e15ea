/*
 * Passes the AtNote list inside a Result to the success function.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.AtNote

internal class StarNoteListCallback(private val success: (List<AtNote>) -> Unit) :
    (Result<List<AtNote>>) -> Unit {
    override fun invoke(result: Result<List<AtNote>>) {
        // Nothing runs when data is null.
        result.data?.let {
            success(it)
        }
    }
}
