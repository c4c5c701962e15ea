/*
 * Checkable item; Gson fills title from either a "title" or a "content" key, and isChecked starts
 * false.
 */
package com.melnenix.chuyu.model

import com.google.gson.annotations.SerializedName

data class AntiCheckItem(
        @SerializedName(value = "title", alternate = ["content"])
        var title: String,
        var isChecked: Boolean = false,
        var tip: String? = null,
        var id: Int? = null
)
