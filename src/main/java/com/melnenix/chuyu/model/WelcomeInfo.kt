/*
 * Pairs a mutable Banner list with an ad time limit, both nullable.
 */
package com.melnenix.chuyu.model

data class WelcomeInfo(
    var banner: MutableList<Banner>? = null,
    var ad_time_limit: Int? = null
)
