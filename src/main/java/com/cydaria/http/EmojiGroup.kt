package com.cydaria.http

import java.util.ArrayList

/**
 *    desc  : 表情分组
 */
data class EmojiGroup(/**
                       * 分组id
                       */
                      var id: Int = 0,
                      /**
                       * 分组表情
                       */
                      var emojiconList: ArrayList<Emoji> = ArrayList(),
                      /**
                       * 组显示icon
                       */
                      var icon: Int = 0,
                      /**
                       * 组表示名字
                       */
                      var name: String = "默认",
                      /**
                       * 表情类型
                       */
                      var type: Emoji.Type = Emoji.Type.BIG_EXPRESSION
)
