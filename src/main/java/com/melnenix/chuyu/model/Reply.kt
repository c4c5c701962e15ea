/*
 * Holds one reply as read by Gson, which accepts either reply_id or id and either reply_uid or
 * user_id as JSON keys. displayContent turns it into display text, putting a coloured addressee
 * prefix before the content when called is set.
 */
package com.melnenix.chuyu.model

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan

import com.google.gson.annotations.SerializedName

/**
 * level has no default value, so Kotlin callers must always pass it.
 */
data class Reply(
        var content: String? = null,
        var is_author: Int? = null,
        var like: Int = 0,
        @SerializedName(value = "reply_id", alternate = ["id"])
        var reply_id: Int? = null,
        @SerializedName(value = "reply_uid", alternate = ["user_id"])
        var reply_uid: String? = null,
        var surplus: Int? = null,
        var create_time: Int? = null,
        var level: Int?,
        var called: String? = null
) : UserParent() {
    /**
     * Rebuilt on every read; a null content becomes an empty string.
     */
    val displayContent: CharSequence
        get() {
            if (called.isNullOrEmpty()) {
                return content ?: ""
            } else {
                return SpannableStringBuilder("回复 ${called} ").apply {
                    // Start index 3 skips the three-character "回复 " prefix, so the colour begins
                    // at the called name; it ends there too, not growing over the content.
                    setSpan(ForegroundColorSpan(Color.parseColor("#68B1F5")), 3, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    append(content ?: "")
                }
            }

        }
}
