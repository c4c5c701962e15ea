/*
 * Makes a delete press right after a DataBindingSpan select the whole span, returning true only
 * when the caret had no selection.
 */
package com.branezo.eastat

import android.text.Selection
import android.text.Spannable
import com.branezo.eastat.span.DataBindingSpan

object KeyCodeDeleteHelper {

    fun onDelDown(text: Spannable): Boolean {
        var startSelection = Selection.getSelectionStart(text)
        val endSelection = Selection.getSelectionEnd(text)
        val spans =
            text.getSpans(startSelection, endSelection, DataBindingSpan::class.java)
        var spanAtCaret: DataBindingSpan? = null
        for (span in spans) {
            val end = text.getSpanEnd(span)
            // A span counts only when it ends exactly at the selection start. For a span at 3..8
            // and the caret at 8, the selection becomes 3..8 and the method returns true.
            if (end == startSelection) {
                spanAtCaret = span
                break
            }
        }
        if (null != spanAtCaret) {
            var collapsed = false //是否是折叠状态。程序选中 或者用户选中
            if (startSelection == endSelection) {
                collapsed = true
            }
            val start = text.getSpanStart(spanAtCaret)
            val end = text.getSpanEnd(spanAtCaret)
            Selection.setSelection(text, start, end)
            // A second press finds no span ending at 3, so it returns false.
            return collapsed
        }
        return false
    }
}
