package com.melnenix.chuyu.utils

/**
 * 表情包
 */
class EmojiGroupEvent
