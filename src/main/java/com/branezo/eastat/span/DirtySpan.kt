package com.branezo.eastat.span

import android.text.Spannable

/**
 * 内容被改动后变脏的 span，由 DirtySpanWatcher 移除
 */
interface DirtySpan {
    fun isDirty(text: Spannable): Boolean
}
