package com.melnenix.chuyu.model

/**
 * Flag fields hold 0 or 1 as their comments state; null means the key was absent.
 */
data class Theme(
    var id: Int? = null,
    var image: String? = null,
    //类别显示隐藏 1:显示;0隐藏
    var is_default: Int? = null,
    //是否是会员皮肤 0：否；1是
    var member: Int? = null,
    //皮肤名称
    var name: String? = null,
    //标识是否应用的皮肤0：否；1：是
    var is_use: Int? = null
)
