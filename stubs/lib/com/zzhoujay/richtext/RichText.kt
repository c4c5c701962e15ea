// Stand-in for com.zzhoujay.richtext:richtext (not served): only the members this app calls, doing their real work.
// Shows HTML through android.text.Html, with its links clickable.
package com.zzhoujay.richtext

import android.text.Html
import android.text.method.LinkMovementMethod
import android.widget.TextView

class RichText private constructor(private val source: String) {

    fun into(textView: TextView) {
        textView.text = Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY)
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    companion object {
        @JvmStatic
        fun from(source: String) = RichText(source)
    }
}
