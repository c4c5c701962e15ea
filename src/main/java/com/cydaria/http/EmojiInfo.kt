package com.cydaria.http

/**
 * desc:emoji info
 */
data class EmojiInfo(var current_page: Int? = null,
                     var data: List<Emoji>? = null,
                     var per_page: String? = null,
                     var total: Int? = null)
