/*
 * Extracts the writer text from the rank response and passes it on; null data or a null writer
 * calls nothing.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.WorldRankText

class WorldRankTextCallback(private val success: (String) -> Unit) : (Result<WorldRankText>) -> Unit {

    override fun invoke(result: Result<WorldRankText>) {
        result.data?.let {
            it.writer?.let { text -> success.invoke(text) }
        }
    }

}
