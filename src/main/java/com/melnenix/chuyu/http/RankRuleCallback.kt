/*
 * Passes a RichInfo Result's data to success, skipping the call when data is null.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.RichInfo

class RankRuleCallback(val success: (RichInfo) -> Unit) : (Result<RichInfo>) -> Unit {
    override fun invoke(result: Result<RichInfo>) {
        result.data?.let { success(it) }
    }
}
