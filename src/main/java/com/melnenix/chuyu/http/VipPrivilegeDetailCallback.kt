/*
 * Passes the privilege detail RichInfo to success, skipping the call when data is null.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.RichInfo

class VipPrivilegeDetailCallback(private val success: (RichInfo) -> Unit) : (Result<RichInfo>) -> Unit {

    override fun invoke(result: Result<RichInfo>) {
        result.data?.let { success.invoke(it) }
    }

}
