/*
 * Hands the list of VIP privileges to success; a response with null data is ignored silently.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.VipPrivilege

class VipPrivilegeListCallback(private val success: (List<VipPrivilege>) -> Unit) : (Result<List<VipPrivilege>>) -> Unit {

    override fun invoke(result: Result<List<VipPrivilege>>) {
        result.data?.let { success.invoke(it) }
    }

}
