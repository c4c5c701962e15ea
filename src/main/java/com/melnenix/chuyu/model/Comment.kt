/*
 * Holds one comment with its commenter id, text, likes, optional reply and level, extending
 * UserParent.
 */
package com.melnenix.chuyu.model

data class Comment (var comment_id:Int? = null,var comment_uid:String? = null,var content:String? = null,var create_time:String? = null,var like:Int = 0,var reply:Reply? = null,var svip:Int? = null,var level: Int?) : UserParent()
