/*
 * Passes the list of AntiCheckItem entries from a result to success; null data means no call,
 * while empty lists still pass.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.AntiCheckItem

internal class SortDeleteInfoCallback(
    private val success: (List<AntiCheckItem>) -> Unit
) : (Result<List<AntiCheckItem>>) -> Unit {

    override fun invoke(it: Result<List<AntiCheckItem>>) {
        it.data?.let {
            success(it)
        }
    }

}
