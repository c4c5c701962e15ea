/*
 * Unwraps the record list from a RechargeHistoryInfo Result and hands it to success; nothing
 * happens if data or record is null.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.RechargeHistory
import com.melnenix.chuyu.model.RechargeHistoryInfo

class RechargeHistoryCallback(val success: (List<RechargeHistory>) -> Unit) :
    (Result<RechargeHistoryInfo>) -> Unit {

    override fun invoke(result: Result<RechargeHistoryInfo>) {
        result.data?.record?.let { success(it) }
    }
}
