/*
 * Holds one emoji's local resource ids, text, network name and image, plus whether it is a normal
 * or big emoji; the type defaults to big. The companion turns a Unicode code point into the string
 * that shows it.
 */
package com.cydaria.http

data class Emoji(/**
                  * 表情本地表示id
                  */
                 var id: Int = 0,
                 /**
                  * 表情标识符
                  */
                 var identityCode: String? = null,
                 /**
                  * 表情本地资源标识
                  */
                 var icon: Int = 0,
                 /**
                  * 大表情的资源文件
                  */
                 var bigIcon: Int = 0,
                 /**
                  * 表情文字
                  */
                 var emojiText: String? = null,
                 /**
                  * 表情网络表示名字
                  */
                 var name: String? = null,
                 /**
                  * 大表情 | 普通表情
                  */
                 var type: Type = Type.BIG_EXPRESSION,
                 /**
                  * 语音上传默认
                  */
                 var iconPath: String? = null,
                 /**
                  * 网络图标
                  */
                 var image: String? = null) {

    /**
     * 表情分类
     */
    enum class Type {
        NORMAL,// 普通表情
        BIG_EXPRESSION// 大表情
    }

    companion object {

        /**
         * 新建表情string
         */
        fun newEmojiText(codePoint: Int): String {
            val s: String
            // charCount gives 1 for code points that fit in one UTF-16 char and 2 otherwise, so
            // only the second branch needs a surrogate pair.
            if (Character.charCount(codePoint) == 1) {
                // Here the code point fits in 16 bits, so toChar keeps it unchanged; for example,
                // 0x263A becomes one char.
                s = codePoint.toChar().toString()
            } else {
                // For example, 0x1F600 gives a two-char array, a high and a low surrogate; an
                // invalid code point makes toChars throw IllegalArgumentException.
                val surrogatePair = Character.toChars(codePoint)
                s = String(surrogatePair)
            }
            return s
        }
    }
}
