/*
 * Holds a title and content, reading content from either content or msg_info.
 */
package com.melnenix.chuyu.model

import com.google.gson.annotations.SerializedName

data class RichInfo(@SerializedName(value = "content", alternate = ["msg_info"]) var content: String?, var title: String?)
