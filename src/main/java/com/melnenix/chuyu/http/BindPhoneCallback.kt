/*
 * Always calls success with the "phone" map entry, or null when data or that key is missing.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

internal class BindPhoneCallback(private val success: (String?) -> Unit) :
    (Result<Map<String, String>>) -> Unit {
    override fun invoke(result: Result<Map<String, String>>) {
        success(result.data?.get("phone"))
    }
}
