// Stand-in for the Hyphenate IM SDK (io.hyphenate:hyphenate-chat), which can't run here (native libraries
// and the IM server): a plain replacement that lets the app's code run. Callbacks, listeners and error codes.
package com.hyphenate

import com.hyphenate.chat.EMMessage

interface EMCallBack {
    fun onSuccess()
    fun onError(code: Int, error: String?)
    fun onProgress(progress: Int, status: String?)
}

interface EMConnectionListener {
    fun onConnected()
    fun onDisconnected(error: Int)
}

interface EMMessageListener {
    fun onMessageReceived(messages: MutableList<EMMessage>?)
    fun onCmdMessageReceived(messages: MutableList<EMMessage>?)
    fun onMessageRead(messages: MutableList<EMMessage>?)
    fun onMessageDelivered(messages: MutableList<EMMessage>?)
    fun onMessageRecalled(messages: MutableList<EMMessage>?)
    fun onMessageChanged(message: EMMessage?, change: Any?)
}

object EMError {
    const val USER_ALREADY_LOGIN = 200
    const val USER_AUTHENTICATION_FAILED = 202
    const val USER_ALREADY_EXIST = 203
    const val USER_NOT_FOUND = 204
    const val USER_LOGIN_ANOTHER_DEVICE = 206
}
