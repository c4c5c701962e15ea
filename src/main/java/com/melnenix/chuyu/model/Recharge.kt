/*
 * Holds one recharge option's goods name, money amount and id, all as nullable strings.
 */
package com.melnenix.chuyu.model

data class Recharge (
    var good_name: String? = null,
    var money: String? = null,
    var id: String? = null
)
