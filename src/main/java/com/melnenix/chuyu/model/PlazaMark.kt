/*
 * Holds four nullable Int marks, each defaulting to null.
 */
package com.melnenix.chuyu.model

data class PlazaMark(
    var friend_mark : Int? = null,
    var last_mark : Int? = null,
    var recent_mark : Int? = null,
    var recommend_mark : Int? = null
)
