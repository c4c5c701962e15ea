/*
 * Unwraps the RichInfo payload and passes it on; a null payload skips success.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.RichInfo

class GetBlackRichInfoCallback(private val success: (data: RichInfo) -> Unit) : (Result<RichInfo>) -> Unit {

    override fun invoke(data: Result<RichInfo>) {
        data.data?.let { success(it) }
    }
}
