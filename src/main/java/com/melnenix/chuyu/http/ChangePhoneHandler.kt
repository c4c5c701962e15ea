/*
 * Calls success for any Result without reading its msg or data.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

class ChangePhoneHandler(val success: () -> Unit) : (Result<*>) -> Unit {
    override fun invoke(it: Result<*>) {
        success()
    }
}
