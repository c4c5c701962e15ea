/*
 * Always calls success with the map's rule entry, passing null when data or rule is absent.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

class PlazaConventionCallback(val success: (String?) -> Unit) :
    (Result<Map<String, String>>) -> Unit {

    override fun invoke(result: Result<Map<String, String>>) {
        success(result.data?.get("rule"))
    }
}
