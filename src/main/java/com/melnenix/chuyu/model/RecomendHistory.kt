/*
 * Holds one read-only entry of creation time, count, pay type and price, each defaulting to null.
 */
package com.melnenix.chuyu.model

data class RecomendHistory (
    val create_time: String?= null,
    val num: Int?= null,
    val pay_type: String?= null,
    val price: String?= null
)
