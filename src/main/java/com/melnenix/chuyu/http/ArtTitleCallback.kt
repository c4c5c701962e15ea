/*
 * Passes the IdentityVerifyBean inside a Result on to the success function.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.IdentityVerifyBean

internal class ArtTitleCallback(private val success:(IdentityVerifyBean) -> Unit):(Result<IdentityVerifyBean>) -> Unit {
    override fun invoke(result: Result<IdentityVerifyBean>) {
        // Null data skips success without notice.
        result.data?.let {
            success(it)
        }
    }
}
