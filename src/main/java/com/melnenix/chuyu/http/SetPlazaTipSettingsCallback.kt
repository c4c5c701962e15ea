/*
 * Ignores everything in the result and runs the success action on every call.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

internal class SetPlazaTipSettingsCallback(
        private val success: () -> Unit
) : (Result<Any>) -> Unit {
    override fun invoke(it: Result<Any>) {
        success()
    }
}
