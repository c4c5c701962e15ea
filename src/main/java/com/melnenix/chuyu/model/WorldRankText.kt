/*
 * Wraps a single read-only writer string, null when not supplied.
 */
package com.melnenix.chuyu.model

data class WorldRankText(
    val writer: String? = null
)
