package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.LifeBadge

/**
 * The Result<*>? parameter lets this take a result with any payload, or null itself.
 */
class MyLifeBadgeFallbackCallback(private val callback: (LifeBadge) -> Unit) : (Result<*>?) -> Unit {
    // Ignores the result and always passes a badge with default values.
    override fun invoke(result: Result<*>?) {
        callback(LifeBadge())
    }
}
