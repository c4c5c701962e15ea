/*
 * Gives every SpanWatcher callback an empty body, so a subclass overrides only the add, remove or
 * change events it reacts to.
 */
package com.branezo.eastat.watcher

import android.text.SpanWatcher
import android.text.Spannable

/**
 * SpanWatcher 的空实现，子类只覆写需要的回调
 */
open class SpanWatcherAdapter : SpanWatcher {
    override fun onSpanAdded(text: Spannable, what: Any, start: Int, end: Int) {}

    override fun onSpanRemoved(text: Spannable, what: Any, start: Int, end: Int) {}

    override fun onSpanChanged(text: Spannable, what: Any, ostart: Int, oend: Int, nstart: Int, nend: Int) {}
}
