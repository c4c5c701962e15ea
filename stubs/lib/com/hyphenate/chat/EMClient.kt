// Stand-in for the Hyphenate IM SDK (io.hyphenate:hyphenate-chat), which can't run here (native libraries
// and the IM server): a plain replacement that lets the app's code run.
//
// The IM server is held in memory in the app's process: accounts (name and password), each account's
// contacts and conversations, and one logged-in account (the app's user).
// A message travels by chatManager().sendMessage(message), whoever sent it: the sender's conversation with
// message.to keeps it, the receiver's conversation with message.from gets an unread copy (command messages,
// those with an EMCmdMessageBody, are kept by neither), and the registered EMMessageListeners get the copy
// (onMessageReceived / onCmdMessageReceived) on the sender's thread when the receiver is the logged-in
// account, or all together when the receiver next logs in.
// How the app's server stand-in (same process) takes part: it registers each IM account with
//   EMClient.getInstance().createAccount(hxName, imPassword)   (the account's own password, which the app logs in with)
// and delivers a message to an account from any sender, e.g. a command message:
//   EMClient.getInstance().chatManager().sendMessage(EMMessage.createSendMessage(EMMessage.Type.CMD).apply {
//       from = "admin"; to = hxName; addBody(EMCmdMessageBody(json)) })
package com.hyphenate.chat

import android.content.Context
import com.hyphenate.EMCallBack
import com.hyphenate.EMConnectionListener
import com.hyphenate.EMError
import com.hyphenate.EMMessageListener
import com.hyphenate.exceptions.HyphenateException
import com.superrtc.ContextUtils
import java.util.concurrent.CopyOnWriteArrayList

class EMOptions

class EMClient private constructor() {
    private val passwords = HashMap<String, String>()
    private val connectionListeners = CopyOnWriteArrayList<EMConnectionListener>()
    private val chatManager = EMChatManager(this)
    private val contactManager = EMContactManager(this)
    private val groupManager = EMGroupManager()
    private val callManager = EMCallManager(this)

    @Volatile
    var currentUser: String? = null
        private set

    fun init(context: Context, options: EMOptions) {
        ContextUtils.initialize(context.applicationContext)
    }

    fun chatManager() = chatManager

    fun contactManager() = contactManager

    fun groupManager() = groupManager

    fun callManager() = callManager

    fun addConnectionListener(listener: EMConnectionListener) {
        connectionListeners.addIfAbsent(listener)
    }

    fun isLoggedInBefore() = currentUser != null

    @Synchronized
    fun createAccount(username: String, pwd: String) {
        if (passwords.containsKey(username)) throw HyphenateException(EMError.USER_ALREADY_EXIST, "user $username already exists")
        passwords[username] = pwd
    }

    fun login(username: String, password: String, callback: EMCallBack) {
        val error = synchronized(this) {
            when {
                currentUser != null && currentUser != username -> EMError.USER_ALREADY_LOGIN
                !passwords.containsKey(username) -> EMError.USER_NOT_FOUND
                passwords[username] != password -> EMError.USER_AUTHENTICATION_FAILED
                else -> null.also { currentUser = username }
            }
        }
        if (error != null) return callback.onError(error, "login of $username failed")
        callback.onSuccess()
        connectionListeners.forEach { it.onConnected() }
        chatManager.deliverOffline(username)
    }

    @Synchronized
    fun logout(unbindToken: Boolean) {
        currentUser = null
    }

    companion object {
        private val instance = EMClient()

        @JvmStatic
        fun getInstance() = instance
    }
}

class EMChatManager internal constructor(private val client: EMClient) {
    private val listeners = CopyOnWriteArrayList<EMMessageListener>()
    private val store = HashMap<String, HashMap<String, EMConversation>>()
    private val offline = HashMap<String, MutableList<EMMessage>>()

    fun addMessageListener(listener: EMMessageListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeMessageListener(listener: EMMessageListener) {
        listeners.remove(listener)
    }

    /** Conversations are always in memory here. */
    fun loadAllConversations() {
    }

    private fun conversation(account: String, peer: String) =
        store.getOrPut(account) { HashMap() }.getOrPut(peer) { EMConversation(peer) }

    fun sendMessage(message: EMMessage) {
        val from = message.from ?: return
        val to = message.to ?: return
        val received = message.receivedCopy()
        val online = synchronized(this) {
            if (message.type != EMMessage.Type.CMD) {
                conversation(from, to).add(message)
                conversation(to, from).add(received)
            }
            (client.currentUser == to).also { if (!it) offline.getOrPut(to) { ArrayList() }.add(received) }
        }
        if (online) deliver(received)
    }

    internal fun deliverOffline(account: String) = synchronized(this) { offline.remove(account) }
        ?.partition { it.type == EMMessage.Type.CMD }?.let { (commands, messages) ->
            listeners.forEach {
                if (commands.isNotEmpty()) it.onCmdMessageReceived(commands.toMutableList())
                if (messages.isNotEmpty()) it.onMessageReceived(messages.toMutableList())
            }
        }

    private fun deliver(message: EMMessage) = listeners.forEach {
        if (message.type == EMMessage.Type.CMD) it.onCmdMessageReceived(mutableListOf(message))
        else it.onMessageReceived(mutableListOf(message))
    }

    /** The logged-in account's conversation with [username], made when there is none yet. */
    fun getConversation(username: String?): EMConversation =
        username?.let { synchronized(this) { conversation(client.currentUser ?: "", it) } } ?: EMConversation("")

    /** A copy of the logged-in account's conversations by peer name. */
    val allConversations: Map<String, EMConversation>
        get() = synchronized(this) { HashMap(store[client.currentUser ?: ""] ?: emptyMap()) }

    val unreadMessageCount: Int
        get() = allConversations.values.sumOf { it.unreadMsgCount }

    /** Keeps [message] in the logged-in account's conversation with its other side, delivering nothing. */
    fun saveMessage(message: EMMessage) = getConversation(message.userName).add(message)

    /** Messages live only in their conversation here, so they go with it whatever [deleteMessages] says. */
    fun deleteConversation(username: String?, deleteMessages: Boolean): Boolean =
        synchronized(this) { store[client.currentUser ?: ""]?.remove(username) != null }
}

/** Contacts of each account: addContact records the invited account as the inviter's contact. */
class EMContactManager internal constructor(private val client: EMClient) {
    private val contacts = HashMap<String, MutableSet<String>>()

    @Synchronized
    fun addContact(toAddUsername: String?, reason: String?) {
        val me = client.currentUser ?: return
        val name = toAddUsername ?: return
        contacts.getOrPut(me) { HashSet() }.add(name)
    }

    /** Ends the contact on both sides. */
    @Synchronized
    fun deleteContact(username: String?) {
        val me = client.currentUser ?: return
        contacts[me]?.remove(username)
        contacts[username]?.remove(me)
    }
}

/** The app makes no groups, so there are none to load. */
class EMGroupManager internal constructor() {
    fun loadAllGroups() {
    }
}
