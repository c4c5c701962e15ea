/*
 * Looks up the emoji panel among its children on every read, so it returns null while no child has
 * the ease_emojicon_menu id.
 */
package com.hyphenate.easeui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.hyphenate.easeui.R
import com.hyphenate.easeui.widget.emojicon.EaseEmojiconMenu

/**
 * 聊天输入栏：输入框、按钮和表情面板，内容在 ease_fragment_chat 里写在这个 view 之内
 */
class EaseChatInputMenu(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    val emojiconMenu: EaseEmojiconMenu? get() = findViewById(R.id.ease_emojicon_menu)
}
