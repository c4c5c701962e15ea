/*
 * Hands a PayInfo Result's data to success; null data means success is never called.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.PayInfo

class PayInfoCallback(val success: (PayInfo) -> Unit) : (Result<PayInfo>) -> Unit {

    override fun invoke(result: Result<PayInfo>) {
        result.data?.let { success(it) }
    }
}
