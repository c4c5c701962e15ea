/*
 * Wraps a nullable list of RechargeHistory entries; record has no default, so every construction
 * must pass it, even as null.
 */
package com.melnenix.chuyu.model

data class RechargeHistoryInfo (
        val record: List<RechargeHistory>?
)
