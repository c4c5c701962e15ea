/*
 * Drives an EditText that supports @-mentions. Typing a single "@" opens the user chooser, and the
 * host activity must pass that result to onResult. onResult swaps the "@" for a UserInfo span.
 * getText reads those spans back as the mentioned ids, and it runs either from the keyboard's send
 * action or when called directly.
 */
package com.melnenix.chuyu.utils

import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.cydaria.http.ToastUtils
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.activity.user.ChooseUserActivity
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.UserInfo

class AtEditTextManager(
    context: BaseActivity,
    val editText: EditText,
    var callback: ((content: String, atIds: String?) -> Unit)? = null
) {
    private val method: Weibo = Weibo()

    init {
        //设置过滤器,超出长度过滤
        HttpClient.httpClient?.getUserVipStatus {
            // Member level 1 allows 2000 characters, level 2 allows 5000, and any other value
            // allows 140.
            val max = when (it.member) {
                1 -> 2000
                2 -> 5000
                else -> 140
            }
            editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(max))
        }

        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(140))
        editText.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEND -> getText(this.callback)
            }
            // Returning false leaves the action unconsumed, so the editor still does its default
            // handling after the send.
            return@setOnEditorActionListener false
        }
        method.init(editText)
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only a single typed "@" triggers this, so pasted text with an "@" in it (count
                // above 1) does not.
                if (count == 1 && s?.subSequence(start, start + 1)?.toString() == "@") {
                    // Member level 1 may mention 10 users, level 2 may mention 20, and anyone else
                    // only 1. Existing UserInfo spans are counted against this, so a non-member
                    // who already has one mention gets the toast.
                    val applyCount = when (context.vipStatus?.member ?: 0) {
                        1 -> 10
                        2 -> 20
                        else -> 1
                    }
                    val spans = editText.text.getSpans(0, editText.text.length, UserInfo::class.java)
                    if (spans.size < applyCount) {
                        context.startActivityForResult(Intent(context, ChooseUserActivity::class.java).apply {
                            putExtra("type", 2)
                        }, 10086)
                    } else {
                        ToastUtils.toast("最多只能@${applyCount}个好友")
                    }
                }
            }
        })
    }

    fun getText(callback: ((content: String, atIds: String?) -> Unit)?) {
        val s = editText.text.toString()
        if (s.isEmpty()) {
            ToastUtils.toast("文字输入不能为空")
            return
        }
        val editable = editText.text
        val userInfoes = editable.getSpans(0, editText.length(), UserInfo::class.java)

        // Each id gets a trailing comma, the ids are joined with newlines, and trim strips only
        // the outer commas. For example, ids 5 and 7 give "5,\n7", and no spans give an empty
        // string.
        val atIds = userInfoes.joinToString("\n") { it.id + "," }.trim(',')
        // The content passed on is the whole text, mention text included.
        callback?.invoke(editable.toString(), atIds)
    }

    fun onResult(data: Intent) {
        val ids = data.getStringExtra("ids")
        val nick_name = data.getStringExtra("name")
        // With no id in the result, the "@" stays as plain text.
        if (ids.isNullOrBlank()) {
            return
        }
        val userInfo = UserInfo(id = ids).apply { this.setNick_name(nick_name) }
        val text = editText.text as SpannableStringBuilder
        // The mention span and a space take the place of the "@" before the cursor, the one that
        // opened the chooser.
        val at = editText.selectionStart - 1
        val mention = method.newSpannable(userInfo)
        text.replace(at, at + 1, mention)
        // The space goes right after the mention, so the next typed character is not joined to the
        // span.
        text.insert(at + mention.length, " ")
    }
}
