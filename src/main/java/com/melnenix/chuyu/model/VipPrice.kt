/*
 * A VIP price option parsed by Gson, which also accepts price, slice and oprice as keys; every
 * field may be null.
 */
package com.melnenix.chuyu.model

import com.google.gson.annotations.SerializedName

data class VipPrice(
    @SerializedName(value = "current_price", alternate = ["price"])
    var current_price: Int? = null,
    var id: Int? = null,
    @SerializedName(value = "month", alternate = ["slice"])
    var month: String? = null,
    @SerializedName(value = "raw_price", alternate = ["oprice"])
    var raw_price: Int? = null,
    var save: Int? = null,
    var write: String? = null
)
