/*
 * Pairs a nullable integral amount with a Sum, both defaulting to null.
 */
package com.melnenix.chuyu.model

data class IntegralInfo(
    var integral: Int? = null,
    var sum:Sum ?= null
)
