package com.melnenix.chuyu.model

/**
 * 修改用户数据的model
 */
data class EditUserData(
    var attribute: String? = null,
    var attribute_list: List<ValueData>? = null,
    var avatar_url: String? = null,
    var birthday: String? = null,
    var birthday_limit_time: String? = null,
    var circle_age: String? = null,
    var circle_age_list: List<ValueData>? = null,
    var declaration: String? = null,
    var degree: String? = null,
    var height: String? = null,
    var height_list: List<ValueData>? = null,
    var integrity_degree: Int? = null,
    var mon_pay: String? = null,
    var mon_pay_list: List<ValueData>? = null,
    var nick_name: String? = null,
    var sex: String? = null,
    var sex_list: List<ValueData>? = null,
    var sex_orientation: String? = null,
    var sex_orientation_list: List<ValueData>? = null,
    var weight: String? = null,
    var weight_list: List<ValueData>? = null,
    var xue_li: String? = null,
    var xueli_list: List<ValueData>? = null,
    var emotion: String? = null,
    var emotion_list: List<ValueData>? = null
)
