/*
 * Holds one note as read by Gson, extending UserParent, plus helpers that turn sex_id into a label
 * and a display color. Alternate JSON keys let payloads with either naming fill the same fields.
 */
package com.melnenix.chuyu.model

import android.graphics.Color
import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName field accepts its primary or alternate key, so note_id fills id; look, love
 * and status take 0 when the constructor omits them.
 */
data class Note(
    var avi: String?,
    var birthday: String?,
    var comment_num: Int?,
    var content: String?,
    var create_time: String?,
    @SerializedName(value = "id", alternate = ["note_id"])
    var id: Int?,
    var is_authentication: Int?,
    var level: Int?,
    var location: String?,
    var look: Int = 0,
    var love: Int = 0,
    var sex_id: Int?,
    var svip: Int?,
    var type: Int?,
    var is_recommend: String?,
    var collect_id: String? = null,
    var note_skin: String? = null,
    var voice_skin: String? = null,
    var note_uid: String? = null,
    var love_status: Int? = null,
    @SerializedName(value = "trans_avi", alternate = ["raw_avi"])
    var trans_avi: String? = null,
    @SerializedName(value = "trans_content", alternate = ["raw_content"])
    var trans_content: String? = null,
    @SerializedName(value = "trans_id", alternate = ["transmit_id"])
    var trans_id: Int? = null,
    @SerializedName(value = "trans_type", alternate = ["raw_type"])
    var trans_type: Int? = null,
    var is_stick: Int? = null,
    var limit_time: Int? = null,
    var status: Int = 0
) : UserParent() {
    /**
     * Codes for note kinds; type is a plain Int, so nothing restricts it to these values.
     */
    companion object {
        const val NOTE_TYPE_TEXT = 1
        const val NOTE_TYPE_IMAGE = 2
        const val NOTE_TYPE_VOICE = 3
        const val NOTE_TYPE_VIDEO = 4
        const val NOTE_TYPE_FORWARD = 5
        const val NOTE_TYPE_EDIT = 6
    }


    /**
     * Codes 1 to 5 map to a symbol or label; null or any other code yields an empty string.
     */
    fun getSexText(): String {
        return when (sex_id) {
            1 -> "♂"
            2 -> "♀"
            3 -> "CD"
            4 -> "MtF"
            5 -> "FtM"
            else -> ""
        }
    }

    /**
     * sex_id 1 or 5 gives blue; anything else, including null or 4, gives pink.
     */
    fun getSexColor(): Int {
        return Color.parseColor(if (listOf(1, 5).contains(sex_id)) "#68B1F5" else "#FF6990")
    }

}
