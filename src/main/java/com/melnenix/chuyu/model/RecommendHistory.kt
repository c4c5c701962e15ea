/*
 * Holds one recommendation record with time, recommender nickname and count, each mutable and
 * defaulting to null.
 */
package com.melnenix.chuyu.model

data class RecommendHistory (
    /**
     * 推荐时间
     */
    var create_time: String? = null,
    /**
     * 推荐人
     */
    var nick_name: String? = null,
    /**
     * 推荐的次数
     */
    var num: Int? = null
)
