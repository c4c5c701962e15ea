/*
 * Calls success(true) for any Result, including null; its contents are never read.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

class PlazaTipSettingsCallback(val success: (Boolean) -> Unit) : (Result<*>?) -> Unit {
    override fun invoke(result: Result<*>?) {
        success(true)
    }
}
