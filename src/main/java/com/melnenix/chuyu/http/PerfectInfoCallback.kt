/*
 * Delivers a PerfectInfo Result's data to success; no call happens when data is null.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.PerfectInfo

class PerfectInfoCallback(val success: (PerfectInfo) -> Unit) : (Result<PerfectInfo>) -> Unit {
    override fun invoke(result: Result<PerfectInfo>) {
        result.data?.let { success(it) }
    }
}
