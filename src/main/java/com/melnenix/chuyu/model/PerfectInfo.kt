/*
 * Every property is nullable but has no default, so each must be passed when constructing.
 */
package com.melnenix.chuyu.model

data class PerfectInfo(
    var attribute_info:List<ValueData>?,
    var limit_time:String?,
    var province_list:List<ValueData>?,
    var sex_info:List<ValueData>?,
    var user_info:UserInfo?,
    var emotion_info:List<ValueData>?
)
