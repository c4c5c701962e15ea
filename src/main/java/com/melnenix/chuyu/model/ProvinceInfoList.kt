/*
 * Holds two ValueData lists and an Int province_limit, all null by default.
 */
package com.melnenix.chuyu.model

data class ProvinceInfoList(
    var permanent : List<ValueData>? = null,
    var province_limit : Int? = null,
    var province_list : List<ValueData>? = null
)
