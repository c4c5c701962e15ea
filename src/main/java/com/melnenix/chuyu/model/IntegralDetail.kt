package com.melnenix.chuyu.model

//积分流水
data class IntegralDetail (
    var name: String? = null,
    var remark: String? = null,
    var create_time: String? = null
)
