// Stand-in for the Hyphenate IM SDK (io.hyphenate:hyphenate-chat), which can't run here (native libraries
// and the IM server): a plain replacement that lets the app's code run. The SDK's low-level message
// record, from which EMMessage(EMAMessage) builds a text message; direction 0 is sent, 1 received.
package com.hyphenate.chat.adapter.message

class EMAMessage {
    internal var sender: String? = null
    internal var receiver: String? = null
    internal var direction = 0
    internal var text: String? = null

    fun setFrom(from: String?) {
        sender = from
    }

    fun setTo(to: String?) {
        receiver = to
    }

    fun setDirection(direction: Int) {
        this.direction = direction
    }

    fun addBody(body: EMATextMessageBody) {
        text = body.text
    }
}

class EMATextMessageBody(internal val text: String?)
