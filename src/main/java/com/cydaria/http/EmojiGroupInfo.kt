package com.cydaria.http

/**
 * desc:emoji group info
 */
data class EmojiGroupInfo(var current_page: Int? = null,
                          var data: List<EmojiGroup>? = null,
                          var per_page: String? = null,
                          var total: Int? = null)
