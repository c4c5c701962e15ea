/*
 * Holds eight nullable strings that default to null, so callers can set any subset and leave the
 * rest unset.
 */
package com.melnenix.chuyu.model

data class PerfectBody(
    var nick_name : String? = null,
    var avatar_url : String? = null,
    var sex_id : String? = null,
    var birthday : String? = null,
    var attribute_id : String? = null,
    var permanent : String? = null,
    var degree : String? = null,
    var emotion_id : String? = null
)
