package com.melnenix.chuyu.http

import com.cydaria.http.Result

/**
 * Takes any result, even null, and never reads it.
 */
internal class RecommendAnimationTimeDefaultCallback(
    private val success: (animationTime: Long) -> Unit
) : (Result<*>?) -> Unit {

    // Falls back to a fixed 3 second animation time, whatever the result
    override fun invoke(it: Result<*>?) {
        success(3000L)
    }
}
