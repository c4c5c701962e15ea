package com.melnenix.chuyu.http

import com.cydaria.http.Result

/**
 * Example: animation_time 5 gives 5000 ms, and missing data or a missing key gives 3000.
 */
internal class RecommendAnimationTimeCallback(
    private val success: (animationTime: Long) -> Unit
) : (Result<Map<String, Int>>) -> Unit {

    // The server sends seconds; the callback gets milliseconds, 3 seconds by default
    override fun invoke(it: Result<Map<String, Int>>) {
        (it.data?.get("animation_time")?:3).let {time->
            success(time * 1000L)
        }
    }
}
