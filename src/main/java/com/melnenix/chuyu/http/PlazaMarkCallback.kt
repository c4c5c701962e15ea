/*
 * Passes a PlazaMark Result's data to success, which is not called when data is null.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.PlazaMark

class PlazaMarkCallback(val success: (PlazaMark) -> Unit) : (Result<PlazaMark>) -> Unit {

    override fun invoke(result: Result<PlazaMark>) {
        result.data?.let { success(it) }
    }
}
