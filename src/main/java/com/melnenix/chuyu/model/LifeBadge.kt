/*
 * Holds seven integer mark counters, ati_mark through report_mark, each defaulting to zero.
 */
package com.melnenix.chuyu.model

data class LifeBadge(
    var ati_mark: Int = 0,
    var brig_mark: Int = 0,
    var comment_mark: Int = 0,
    var draft_mark: Int = 0,
    var like_mark: Int = 0,
    var my_mark: Int = 0,
    var report_mark: Int = 0

)
