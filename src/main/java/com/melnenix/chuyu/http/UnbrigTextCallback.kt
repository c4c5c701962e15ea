package com.melnenix.chuyu.http

import com.google.gson.internal.LinkedTreeMap
import com.cydaria.http.Result

internal class UnbrigTextCallback(
    private val success: (food: String, writer: String) -> Unit
) : (Result<Any>) -> Unit {

    // The texts arrive in the message field as a Gson-parsed map
    override fun invoke(it: Result<Any>) {
        it.msg?.let { msg ->
            (msg as? LinkedTreeMap<*, *>)?.let {
                // A missing key gives the string "null", not an empty string, because toString
                // runs on null.
                success(it["food"].toString(), it["writer"].toString())
            }
        }
    }
}
