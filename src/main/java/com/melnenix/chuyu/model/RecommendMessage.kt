/*
 * Describes one recommendation message that pairs the recommending user's nickname, avatar and id
 * with the recommended user's, and adds a type code and an optional note id.
 */
package com.melnenix.chuyu.model

/**
 * Unlike the nullable fields above, create_time defaults to 0 and content defaults to a fixed
 * text; content is the only property declared var, so it can be replaced after construction.
 */
data class RecommendMessage (
        /**
         * 数据类型
         */
        val type: Int? = null,
        /**
         * 用户昵称
         */
        val nick_name: String? = null,
        /**
         * 用户头像
         */
        val avatar: String? = null,
        /**
         * 用户id
         */
        val recommend_uid: String? = null,
        /**
         * 笔记id
         */
        val note_id: Int? = null,
        /**
         * 被推荐人用户昵称
         */
        val nick_name_ed: String? = null,
        /**
         * 被推荐人用户头像
         */
        val avatar_ed: String? = null,
        /**
         * 被推荐人用户id
         */
        val recommend_uid_ed: String? = null,

        val create_time: Int = 0,
        var content: String = "使用了推荐卡"
)
