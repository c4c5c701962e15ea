package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.RichInfo

class VipPrivilegeDetailCallback(private val success: (RichInfo) -> Unit) : (Result<RichInfo>) -> Unit {

    override fun invoke(p1: Result<RichInfo>) {
        // Success runs only when the response carries non-null data.
        p1.data?.let { success.invoke(it) }
    }

}
