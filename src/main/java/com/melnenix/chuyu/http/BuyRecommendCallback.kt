/*
 * Hands the PayInfo from a finished purchase request to the success action.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.PayInfo

class BuyRecommendCallback(private val success: (data: PayInfo) -> Unit) : Function1<Result<PayInfo>, Unit> {
    override fun invoke(result: Result<PayInfo>) {
        // When data is null, success is never called and nothing else happens.
        result.data?.let {
            success.invoke(it)
        }
    }
}
