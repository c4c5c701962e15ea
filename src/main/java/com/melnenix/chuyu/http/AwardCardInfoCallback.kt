/*
 * Forwards the AwardCard inside a Result to success when data is non-null.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.AwardCard

internal class AwardCardInfoCallback(private val success: (AwardCard) -> Unit) : (Result<AwardCard>) -> Unit {
    override fun invoke(result: Result<AwardCard>) {
        // Null data is dropped silently.
        result.data?.let {
            success(it)
        }
    }
}
