/*
 * Holds one report entry for Gson parsing, taking img from either img or img_ids and notation from
 * either notation or postil.
 */
package com.melnenix.chuyu.model

import com.google.gson.annotations.SerializedName

data class Report(
    var nick_name: String? = null,
    var avatar_url: String? = null,
    var content: String? = null,
    var create_time: String? = null,
    @SerializedName(value = "img", alternate = ["img_ids"])
    var img: String? = null,
    var is_close: Int? = null,
    var status: Int? = null,
    @SerializedName(value = "notation", alternate = ["postil"])
    var notation: String? = null,
    var user_id: String? = null
)
