package com.melnenix.chuyu.model

import java.util.Date

/**
 * 消息历史列表
 */


data class MessageHistory(

        val avi: String? = "",

        val content: String? = "",

        val create_time: Date? = null,

        val is_active: Int? = 0,

        val name: String? = "",

        val type: Int? = 0
)
