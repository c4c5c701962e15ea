/*
 * Builds the long-press menu for one chat message. The constructor inflates the popup layout, and
 * setMessage then shows buttons and attaches their actions according to the message body type.
 * Text gets copy. Text carrying an expression path downloads that image through Glide off the main
 * thread, then reveals save and sticker buttons on the main thread. Images get save and sticker,
 * and videos get save. Delete is wired for every message.
 */
package com.melnenix.chuyu.chat

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cydaria.http.ToastUtils
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.chat.EMVideoMessageBody
import com.hyphenate.easeui.ui.ImageLookActivity
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.emoji.EmojiGroupActivity
import com.melnenix.chuyu.utils.startNewActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import razerdp.basepopup.BasePopupWindow
import java.io.File

/**
 * 消息长按框
 */
class ChatLongClickPopWindows(context: Context) : BasePopupWindow(context) {
    init {
        setContentView(createPopupById(R.layout.dialog_pop_chat))
    }

    /**
     * Only ever switches buttons to VISIBLE and never hides them. Reusing one instance for a
     * second message therefore keeps buttons shown for the first. The update callback runs only
     * after a delete.
     */
    fun setMessage(message: EMMessage, username: String, update: () -> Unit) {
        val popView = contentView
        when (val body = message.body) {
            is EMTextMessageBody -> {
                // The attribute defaults to null when absent. An empty string is treated the same
                // as absent, so the message counts as plain text.
                val emExpressionPath = message.getStringAttribute("em_expression_path", null)
                if (emExpressionPath == null || emExpressionPath.isEmpty()) {
                    popView.findViewById<TextView>(R.id.chat_pop_copy).visibility = View.VISIBLE
                    popView.findViewById<TextView>(R.id.chat_pop_copy).setOnClickListener {
                        val myClipboard = popView.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        // Only the text body is copied, as plain text under the label "Label", and
                        // the popup closes afterwards.
                        val myClip = ClipData.newPlainText("Label", body.message)
                        myClipboard.setPrimaryClip(myClip)
                        dismiss()
                    }
                } else {
                    // 表情图片：下载后显示另存为和收藏表情按钮
                    GlobalScope.launch {
                        // This blocking get() runs inside GlobalScope.launch on a background
                        // dispatcher. The save and sticker buttons appear only after the download
                        // finishes, and only if it succeeded and the file exists.
                        val file = runCatching { Glide.with(popView.context).downloadOnly().load(emExpressionPath).submit().get() }.getOrNull() ?: return@launch
                        // View changes are moved to the main dispatcher because the download ran
                        // on a background thread. The file is checked again here before any button
                        // appears.
                        GlobalScope.launch(Dispatchers.Main) {
                            if (file.exists()) {
                                popView.findViewById<TextView>(R.id.chat_pop_save).visibility = View.VISIBLE
                                popView.findViewById<TextView>(R.id.chat_pop_save).setOnClickListener {
                                    with(ImageLookActivity) { popView.context.copyFile(file.path) }
                                    dismiss()
                                }
                                popView.findViewById<TextView>(R.id.chat_pop_emoji).visibility = View.VISIBLE
                                popView.findViewById<TextView>(R.id.chat_pop_emoji).setOnClickListener {
                                    // The limit is 1024 * 100 = 102400 bytes. A 102400-byte file
                                    // opens EmojiGroupActivity, while a 102401-byte file only
                                    // shows the toast and leaves the popup open.
                                    if (file.length() > 1024 * 100) {
                                        ToastUtils.toast("不能选择超过100k的图片")
                                    } else {
                                        popView.context.startNewActivity(EmojiGroupActivity::class.java) {
                                            it.putExtra("path", file.path)
                                        }
                                        dismiss()
                                    }
                                }
                            }
                        }
                    }
                }

            }
            is EMImageMessageBody -> {
                popView.findViewById<TextView>(R.id.chat_pop_save).visibility = View.VISIBLE
                popView.findViewById<TextView>(R.id.chat_pop_save).setOnClickListener {
                    // The local path is handed to the copyFile extension, which is brought into
                    // scope through ImageLookActivity with with.
                    with(ImageLookActivity) { popView.context.copyFile(body.localUrl) }
                    dismiss()
                }
                popView.findViewById<TextView>(R.id.chat_pop_emoji).visibility = View.VISIBLE
                popView.findViewById<TextView>(R.id.chat_pop_emoji).setOnClickListener {
                    // The size is read from the local file at click time. For a path with no file,
                    // java.io.File.length() returns 0, so the size check passes.
                    val file = File(body.localUrl)
                    if (file.length() > 1024 * 100) {
                        ToastUtils.toast("不能选择超过100k的图片")
                    } else {
                        popView.context.startNewActivity(EmojiGroupActivity::class.java) {
                            it.putExtra("path", file.path)
                        }
                        dismiss()
                    }
                }
            }
            is EMVideoMessageBody -> {
                // Videos get only the save action. Neither the sticker button nor the copy button
                // is set up for them.
                popView.findViewById<TextView>(R.id.chat_pop_save).visibility = View.VISIBLE
                popView.findViewById<TextView>(R.id.chat_pop_save).setOnClickListener {
                    with(ImageLookActivity) { popView.context.copyFile(body.localUrl) }
                    dismiss()
                }
            }
        }
        // Wired for every body type, including types no branch handles. The message is deleted
        // first, then update lets the caller refresh, and only then does the popup close.
        popView.findViewById<TextView>(R.id.chat_pop_delete).setOnClickListener {
            ChatUtils.deleteMessage(message, username)
            update()
            dismiss()
        }


    }
}
