/*
 * Holds option lists, all of ValueData, one per category.
 */
package com.melnenix.chuyu.model

import com.google.gson.annotations.SerializedName

/**
 * Gson fills identification_list from either identification_list or authentication_list; any key
 * absent from the JSON leaves its field null.
 */
data class SortData(
    var attribute_list: List<ValueData>?,
    var havephoto_list: List<ValueData>?,
    //兼容认证列表
    @SerializedName(value = "identification_list", alternate = ["authentication_list"])
    var identification_list: List<ValueData>?,
    var location_list: List<ValueData>?,
    var professional_list: List<ValueData>?,
    var sex_list: List<ValueData>?,
    var sexo_list: List<ValueData>?,
    var xingge_list: List<ValueData>?,
    var xingqu_list: List<ValueData>?,
    var xueli_list: List<ValueData>?
)
