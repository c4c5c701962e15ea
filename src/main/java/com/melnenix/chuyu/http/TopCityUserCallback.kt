/*
 * Passes the SearchUser a result carries to success, and calls nothing when data is null.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.SearchUser

internal class TopCityUserCallback(
    private val success: (SearchUser) -> Unit
) : (Result<SearchUser>) -> Unit {

    override fun invoke(it: Result<SearchUser>) {
        it.data?.let {
            success(it)
        }
    }
}
