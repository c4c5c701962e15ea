package com.melnenix.chuyu.utils

/**
 * 用户资料已修改，显示用户资料的页面重新加载
 */
class UpdateUserInfoEvent
