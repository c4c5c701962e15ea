/*
 * Hands a ProfessionalInfo Result's data to success; when data is null, success is never invoked.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.ProfessionalInfo

class ProfessionalInfoCallback(val success: (ProfessionalInfo) -> Unit) :
    (Result<ProfessionalInfo>) -> Unit {

    override fun invoke(result: Result<ProfessionalInfo>) {
        result.data?.let { success(it) }
    }
}
