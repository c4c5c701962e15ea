/*
 * Delivers the ProvinceInfoList from a Result to success as one object; null data skips the call.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.ProvinceInfoList

class ProvinceInfoListCallback(val success: (ProvinceInfoList) -> Unit) :
    (Result<ProvinceInfoList>) -> Unit {

    override fun invoke(result: Result<ProvinceInfoList>) {
        result.data?.let { success(it) }
    }
}
