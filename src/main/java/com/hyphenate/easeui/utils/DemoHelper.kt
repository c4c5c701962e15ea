/*
 * Exposes one shared instance whose isLoggedIn asks EMClient on each read whether a login happened
 * before.
 */
package com.hyphenate.easeui.utils

import com.hyphenate.chat.EMClient

class DemoHelper private constructor() {

    /** 环信是否已登录 */
    val isLoggedIn: Boolean
        get() = EMClient.getInstance().isLoggedInBefore()

    companion object {
        private val instance = DemoHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
