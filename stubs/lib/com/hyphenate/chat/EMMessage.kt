// Stand-in for the Hyphenate IM SDK (io.hyphenate:hyphenate-chat), which can't run here (native libraries
// and the IM server): a plain replacement that lets the app's code run. A message, its bodies and its
// extension attributes; EMClient.kt tells how messages travel.
package com.hyphenate.chat

import com.hyphenate.chat.adapter.message.EMAMessage
import com.hyphenate.exceptions.HyphenateException
import java.io.File
import java.util.UUID

class EMMessage private constructor(val type: Type) {
    enum class Type { TXT, IMAGE, VIDEO, VOICE, CMD }
    enum class Direct { SEND, RECEIVE }

    var msgId: String = UUID.randomUUID().toString()
        private set
    var from: String? = null
    var to: String? = null
    var msgTime: Long = System.currentTimeMillis()
    var body: EMMessageBody? = null
        private set
    internal var direction = Direct.SEND
    internal var unread = false
    private val attributes = HashMap<String, Any?>()

    /** The other side of the conversation this message belongs to. */
    val userName: String?
        get() = if (direction == Direct.RECEIVE) from else to

    constructor(message: EMAMessage) : this(Type.TXT) {
        from = message.sender
        to = message.receiver
        direction = if (message.direction == 1) Direct.RECEIVE else Direct.SEND
        body = EMTextMessageBody(message.text)
    }

    fun direct(): Direct = direction

    fun addBody(body: EMMessageBody) {
        this.body = body
    }

    fun setAttribute(name: String, value: Boolean) {
        attributes[name] = value
    }

    fun setAttribute(name: String, value: Int) {
        attributes[name] = value
    }

    fun setAttribute(name: String, value: String?) {
        attributes[name] = value
    }

    fun getStringAttribute(name: String): String? =
        if (attributes.containsKey(name)) attributes[name] as? String else throw missing(name)

    fun getStringAttribute(name: String, defaultValue: String?): String? = attributes[name] as? String ?: defaultValue

    fun getIntAttribute(name: String): Int = attributes[name] as? Int ?: throw missing(name)

    fun getBooleanAttribute(name: String, defaultValue: Boolean): Boolean = attributes[name] as? Boolean ?: defaultValue

    private fun missing(name: String) = HyphenateException(ATTRIBUTE_NOT_FOUND, "attribute $name not found")

    /** The copy the receiving account gets: same id, time, body and attributes, unread. */
    internal fun receivedCopy() = EMMessage(type).also {
        it.msgId = msgId
        it.from = from
        it.to = to
        it.msgTime = msgTime
        it.body = body
        it.attributes.putAll(attributes)
        it.direction = Direct.RECEIVE
        it.unread = true
    }

    companion object {
        private const val ATTRIBUTE_NOT_FOUND = 1

        @JvmStatic
        fun createSendMessage(type: Type) = EMMessage(type).apply { from = EMClient.getInstance().currentUser }

        @JvmStatic
        fun createTxtSendMessage(content: String?, username: String?) =
            createSendMessage(Type.TXT).apply { to = username; addBody(EMTextMessageBody(content)) }

        @JvmStatic
        fun createVoiceSendMessage(filePath: String, timeLength: Int, username: String?) =
            createSendMessage(Type.VOICE).apply { to = username; addBody(EMVoiceMessageBody(File(filePath), timeLength)) }

        /** The thumbnail is not kept: the chat shows a video by its digest. */
        @JvmStatic
        fun createVideoSendMessage(videoFilePath: String, imageThumbPath: String?, timeLength: Int, username: String?) =
            createSendMessage(Type.VIDEO).apply { to = username; addBody(EMVideoMessageBody(videoFilePath, timeLength)) }

        @JvmStatic
        fun createImageSendMessage(imagePath: String, sendOriginalImage: Boolean, username: String?) =
            createSendMessage(Type.IMAGE).apply { to = username; addBody(EMImageMessageBody(File(imagePath))) }
    }
}

abstract class EMMessageBody

class EMTextMessageBody(val message: String?) : EMMessageBody()

class EMCmdMessageBody(private val action: String) : EMMessageBody() {
    fun action(): String = action
}

/** A file travels by path: the IM server is in this process, so the remote URL is the stored file's path. */
abstract class EMFileMessageBody(val localUrl: String) : EMMessageBody() {
    val remoteUrl: String get() = localUrl
}

class EMImageMessageBody(imageFile: File) : EMFileMessageBody(imageFile.absolutePath)

class EMVoiceMessageBody(voiceFile: File, val length: Int) : EMFileMessageBody(voiceFile.absolutePath)

class EMVideoMessageBody(videoFilePath: String, val length: Int) : EMFileMessageBody(videoFilePath)
