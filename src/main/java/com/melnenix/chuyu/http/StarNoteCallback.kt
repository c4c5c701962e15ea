/*
 * Hands the data map to success even when it is null, so the caller must handle missing data.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

internal class StarNoteCallback(
        private val success: (Map<String, String>?) -> Unit
) : (Result<Map<String, String>>) -> Unit {
    override fun invoke(it: Result<Map<String, String>>) {
        success(it.data)
    }
}
