/*
 * When a changed span is a DirtySpan that reports itself dirty, it removes from the text each span
 * in the DirtySpan's range that the predicate accepts.
 */
package com.branezo.eastat.watcher

import android.text.Spannable
import com.branezo.eastat.span.DirtySpan

/**
 *<p>当 DirtySpan 变脏时，移除其范围内符合条件的 span</p>
 *
 *@param removePredicate 一个 span 在已补的区域内时，用来对需要移除的 span 进行过滤
 */
class DirtySpanWatcher(private val removePredicate: (span: Any) -> Boolean) : SpanWatcherAdapter() {

    override fun onSpanChanged(
        text: Spannable,
        what: Any,
        ostart: Int,
        oend: Int,
        nstart: Int,
        nend: Int
    ) {
        if (what is DirtySpan && what.isDirty(text)) {
            // The range is read from the span's current position, not from the ostart or nstart
            // arguments.
            val start = text.getSpanStart(what)
            val end = text.getSpanEnd(what)
            val spans = text.getSpans(start, end, Any::class.java)
            spans.filter {
                removePredicate.invoke(it)
            }.forEach {
                text.removeSpan(it)
            }
        }
    }

}
