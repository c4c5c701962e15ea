/*
 * Unwraps a Result of ArtRichInfo and passes its art_info field to success.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.ArtRichInfo
import com.melnenix.chuyu.model.RichInfo

internal class AuthArtInfoCallback(private val success: (RichInfo) -> Unit) :
    (Result<ArtRichInfo>) -> Unit {
    override fun invoke(result: Result<ArtRichInfo>) {
        result.data?.let { info ->
            info.art_info?.let {
                success(it)
            }
        }
    }
}
