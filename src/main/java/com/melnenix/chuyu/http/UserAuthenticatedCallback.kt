/*
 * Always calls success with the is_authentication value, which is null when data or the key is
 * missing.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

internal class UserAuthenticatedCallback(
    private val success: (isAuthentic: String?) -> Unit
) : (Result<Map<String, String>>) -> Unit {

    override fun invoke(it: Result<Map<String, String>>) {
        success(it.data?.get("is_authentication"))
    }

}
