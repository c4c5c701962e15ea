/*
 * Pair of nullable counts, auth and no_auth, both defaulting to null.
 */
package com.melnenix.chuyu.model

data class Sum(
    var auth: Int? = null,
    var no_auth: Int? = null
)
