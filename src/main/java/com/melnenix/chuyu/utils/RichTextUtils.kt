/*
 * Loads rich-text content into a TextView, or clears the view when the content is null or empty.
 */
package com.melnenix.chuyu.utils

import android.widget.TextView

import com.zzhoujay.richtext.RichText

fun TextView.loadRichText(content: String?) {
    if (content.isNullOrEmpty()) {
        this.text = null
    } else {
        RichText.from(content).into(this)
    }
}
