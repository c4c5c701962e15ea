/*
 * Contract for attaching to an EditText and building a Spannable from a user.
 */
package com.melnenix.chuyu.utils

import android.text.Spannable
import android.widget.EditText
import com.melnenix.chuyu.model.UserInfo

interface Method {
    fun init(editText:EditText)
    fun newSpannable(user: UserInfo): Spannable
}
