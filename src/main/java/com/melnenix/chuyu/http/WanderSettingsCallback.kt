/*
 * Reads the "wander" value from the settings map and passes it on; a missing entry calls nothing.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

class WanderSettingsCallback(private val success: (Int) -> Unit) : (Result<Map<String, Int>>) -> Unit {
    override fun invoke(result: Result<Map<String, Int>>) {
        result.data?.let {
            it["wander"]?.let { info -> success.invoke(info) }
        }
    }
}
