package com.melnenix.chuyu.model

/**
 * Each flag uses 1 for on and 2 for off, so defaults share location with friends and leave
 * invisible off.
 */
data class LocationSettings(
        var location:Int = 1,    //仅好友可见我的位置 1 开，2 关
        var invisible:Int = 2   //隐身模式  1 开，2 关
)
