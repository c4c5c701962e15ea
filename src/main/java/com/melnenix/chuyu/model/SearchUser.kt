/*
 * Gson model for a user list response; list also accepts see_me_list, black_list or user_list
 * keys.
 */
package com.melnenix.chuyu.model

import com.google.gson.annotations.SerializedName

data class SearchUser(
    //用户列表
    // 1.我的喜欢 2.谁看过我 3.我的拉黑
    @SerializedName(value = "list", alternate = ["see_me_list","black_list","user_list"])
    var list: List<UserInfo>?,
    var num:Int?=null,
    //总手机认证个数
    var menum: Int?,
    //总身份认证个数
    var user_authentication: String?
)
