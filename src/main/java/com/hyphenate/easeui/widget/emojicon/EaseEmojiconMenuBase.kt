/*
 * Declares the base layout for the emoji panel: subclasses implement init to load content, and the
 * listener reports a tapped emoji or the delete key.
 */
package com.hyphenate.easeui.widget.emojicon

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.cydaria.http.Emoji

/**
 * 聊天输入栏下面的表情面板
 */
abstract class EaseEmojiconMenuBase(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /** 载入表情 */
    abstract fun init()

    interface EaseEmojiconMenuListener {
        fun onExpressionClicked(emoji: Emoji)

        fun onDeleteImageClicked()
    }
}
