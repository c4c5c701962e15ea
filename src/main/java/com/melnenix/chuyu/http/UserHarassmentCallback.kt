/*
 * Passes the HarassmentConfig a result carries to success; when data is null, success is never
 * called.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.HarassmentConfig

internal class UserHarassmentCallback(
    private val success: (HarassmentConfig) -> Unit
) : (Result<HarassmentConfig>) -> Unit {

    override fun invoke(it: Result<HarassmentConfig>) {
        it.data?.let {
            success(it)
        }
    }
}
