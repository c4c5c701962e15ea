package com.melnenix.chuyu.utils

import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.widget.EditText
import com.branezo.eastat.KeyCodeDeleteHelper
import com.branezo.eastat.span.DirtySpan
import com.branezo.eastat.watcher.DirtySpanWatcher
import com.melnenix.chuyu.model.UserInfo

/**
 * Weibo-style mentions: "@nickname" carrying its UserInfo as a span. The first delete after a
 * mention selects it whole and the next removes it; a mention whose text gets edited loses its
 * span and colour and becomes plain text.
 */
class Weibo : Method {

    override fun init(editText: EditText) {
        editText.setOnKeyListener { _, keyCode, event ->
            keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN &&
                KeyCodeDeleteHelper.onDelDown(editText.text)
        }
        // Every text the field holds carries the watcher, also after a later setText.
        editText.setEditableFactory(object : Editable.Factory() {
            override fun newEditable(source: CharSequence): Editable =
                SpannableStringBuilder(source).apply {
                    setSpan(DirtySpanWatcher { it is DirtySpan || it is ForegroundColorSpan },
                        0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                }
        })
        editText.setText(editText.text)
    }

    override fun newSpannable(user: UserInfo): Spannable =
        SpannableString(user.getSpannedName()).apply {
            setSpan(user, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
}
