/*
 * init opens the private saveInfo preferences file and must run before the stored preferences are
 * read.
 */
package com.hyphenate.easeui.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * 聊天界面库保存设置用的 SharedPreferences
 */
object PreferenceManager {
    private lateinit var preferences: SharedPreferences

    fun init(context: Context) {
        preferences = context.getSharedPreferences("saveInfo", Context.MODE_PRIVATE)
    }
}
