/*
 * Forwards the result's LifeBadge to the callback, and makes no call when the data is null.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.LifeBadge

class MyLifeBadgeCallback(private val callback: (LifeBadge) -> Unit) : (Result<LifeBadge>) -> Unit {
    override fun invoke(result: Result<LifeBadge>) {
        result.data?.let { callback(it) }
    }
}
