/*
 * Hands a Theme list Result's data to success, skipping the call when data is null.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.Theme

class PendantListCallback(val success: (List<Theme>) -> Unit) : (Result<List<Theme>>) -> Unit {

    override fun invoke(result: Result<List<Theme>>) {
        result.data?.let { success(it) }
    }
}
