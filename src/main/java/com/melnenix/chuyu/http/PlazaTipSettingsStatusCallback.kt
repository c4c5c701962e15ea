/*
 * Maps the is_close entry to a Boolean: false only for "1", true otherwise, including null data or
 * "0".
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

class PlazaTipSettingsStatusCallback(val success: (Boolean) -> Unit) :
    (Result<Map<String, String>>) -> Unit {
    override fun invoke(result: Result<Map<String, String>>) {
        success(result.data?.get("is_close") != "1")
    }
}
