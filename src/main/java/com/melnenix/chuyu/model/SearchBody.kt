package com.melnenix.chuyu.model

/**
 * Search criteria with paging that defaults to page 1 of 10 records. Every filter defaults to
 * null. Range bounds are held as Strings, not numbers, while lng and lat are nullable Doubles.
 */
data class SearchBody(
    var pagesize: Int = 10,//每页记录数
    var page: Int = 1,//页数
    var location: String? = null,//工作地点条件选择（省、市）
    var sex_id: String? = null,//性别
    var attribute_id: String? = null,//人员属性
    var degree: String? = null,//学历
    var sex_orientation_id: String? = null,//性取向
    var xueli: String? = null,//学历 可多选用英文逗号分割
    var professional_id: String? = null,//专业id 可多选用英文逗号分割
    var xqlabel_id: String? = null,//需求标签 可多选用英文逗号分割
    var xglabel_id: String? = null,//性格标签 可多选用英文逗号分割
    var min_age: String? = null,//年龄小值
    var max_age: String? = null,//年龄大值
    var min_weight: String? = null,//体重小值
    var max_weight: String? = null,//体重大值
    var min_height: String? = null,//身高小值
    var max_height: String? = null,//身高大值
    var min_circle_age: String? = null,//圈龄小值
    var max_circle_age: String? = null,//圈龄大值
    var min_mon_pay: String? = null,//收入小值
    var max_mon_pay: String? = null,//收入大值
    var havephoto_id: String? = null,//是否有头像
    var identification_id: String? = null,//是否已认证
    var lng: Double? = null,//经度
    var lat: Double? = null//纬度
)
