/*
 * Unwraps the HarassmentConfig from the result and forwards it, skipping the callback entirely
 * when the data is null.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.HarassmentConfig

class HarassmentConfigCallback(private val callback: (HarassmentConfig) -> Unit) : (Result<HarassmentConfig>) -> Unit {
    override fun invoke(result: Result<HarassmentConfig>) {
        result.data?.let { callback(it) }
    }

}
