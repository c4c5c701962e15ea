/*
 * Holds one recharge history entry with its add time, remark and use, all nullable text.
 */
package com.melnenix.chuyu.model

data class RechargeHistory (
    var add_time: String? = null,
    var remark: String? = null,
    var use: String? = null
)
