/*
 * Wraps a chat message; the item type is 1 when its sender equals hx_name, else 0.
 */
package com.melnenix.chuyu.adapter

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.hyphenate.chat.EMMessage

class Message(val message: EMMessage, val hx_name: String? = null) : MultiItemEntity {

    override val itemType: Int get() {
        return if (message.from == hx_name) 1 else 0
    }
}
