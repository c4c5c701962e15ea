// Stand-in for the Hyphenate IM SDK (io.hyphenate:hyphenate-chat), which can't run here (native libraries
// and the IM server): a plain replacement that lets the app's code run. One account's conversation with
// another, held in memory; EMClient.kt tells how messages get here.
package com.hyphenate.chat

class EMConversation internal constructor(private val id: String) {
    enum class EMSearchDirection { UP, DOWN }

    private val messages = ArrayList<EMMessage>()

    var extField: String = ""

    fun conversationId() = id

    val allMessages: List<EMMessage>
        @Synchronized get() = ArrayList(messages)

    val lastMessage: EMMessage?
        @Synchronized get() = messages.lastOrNull()

    val unreadMsgCount: Int
        @Synchronized get() = messages.count { it.unread }

    @Synchronized
    internal fun add(message: EMMessage) {
        messages.add(message)
    }

    @Synchronized
    fun markAllMessagesAsRead() {
        messages.forEach { it.unread = false }
    }

    @Synchronized
    fun clearAllMessages() {
        messages.clear()
    }

    @Synchronized
    fun removeMessage(messageId: String?) {
        messages.removeAll { it.msgId == messageId }
    }

    /**
     * Text messages containing [keywords], sent by [from] (any sender when null), before [timeStamp] (UP) or
     * after it (DOWN); at most [maxCount], the nearest to [timeStamp], oldest first.
     */
    @Synchronized
    fun searchMsgFromDB(
        keywords: String?, timeStamp: Long, maxCount: Int, from: String?, direction: EMSearchDirection
    ): MutableList<EMMessage> {
        val found = messages.filter {
            (from == null || it.from == from) &&
                (if (direction == EMSearchDirection.UP) it.msgTime <= timeStamp else it.msgTime >= timeStamp) &&
                (it.body as? EMTextMessageBody)?.message?.contains(keywords ?: "") == true
        }
        val count = maxCount.coerceAtLeast(0)
        return (if (direction == EMSearchDirection.UP) found.takeLast(count) else found.take(count)).toMutableList()
    }
}
