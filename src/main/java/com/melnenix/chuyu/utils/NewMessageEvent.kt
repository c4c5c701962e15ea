package com.melnenix.chuyu.utils

/**
 * 描述: 新消息事件
 */
class NewMessageEvent()
