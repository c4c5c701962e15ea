/*
 * Accepts a result of any data type, ignores it and always runs the success action.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

internal class SaveMessageSettingsCallback(
        private val success: () -> Unit
) : (Result<*>) -> Unit {
    override fun invoke(it: Result<*>) {
        success()
    }
}
