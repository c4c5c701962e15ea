package com.melnenix.chuyu.model

import com.google.gson.annotations.SerializedName

/**
 * 消息界面
 */


data class MessageUser(
        var me_avatar_url: String? = null,
        var notice_num: Int? = null,
        var own_num: Int? = null,
        @SerializedName(value = "list", alternate = ["black_list", "new_friend", "user_list"])
        var list: List<UserInfo>?
)
