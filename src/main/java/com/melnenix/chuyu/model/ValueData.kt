/*
 * A generic option holding a value and an id, which Gson fills from many differently named JSON
 * keys, so one type serves years, heights, provinces, professions and similar choices.
 */
package com.melnenix.chuyu.model

import com.google.gson.annotations.SerializedName

data class ValueData(
    @SerializedName(
        value = "value",
        alternate = ["year", "height", "weight", "mon_pay", "xue_li", "name",
            "sex_orientation", "province", "professional", "authentication_name", "url"]
    )
    var value: String? = null,
    @SerializedName(
        value = "id",
        alternate = ["sex_id", "sex_orientation_id", "attribute_id", "xueli_id", "xq_id", "xingqu_id", "xg_id", "xingge_id",
            "pid", "province_id", "location_id", "sexo_id", "professional_id", "identification_id", "authentication_id",
            "havephoto_id", "Professional_id", "emotion_id"]
    )
    var id: String? = null, var tag: String? = null
) {
    /**
     * A null value prints as an empty string, so the object can be shown directly as its text.
     */
    override fun toString(): String = value.orEmpty()
}
