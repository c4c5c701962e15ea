/*
 * Runs success for every Result it receives, ignoring both msg and data.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

class ChangePhoneNextHandler(val success: () -> Unit) : (Result<*>) -> Unit {
    override fun invoke(it: Result<*>) {
        success()
    }
}
