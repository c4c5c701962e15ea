/*
 * Wraps the Hyphenate chat SDK in one singleton that holds the application Context, logs in and
 * out, sends text, note, voice and image messages, and reads, pins, searches and deletes local
 * conversations. init must run before anything else, because later code reads the lateinit
 * context. login then registers this object as the SDK message listener, and logout removes it
 * again. Incoming chat and command messages arrive through the listener callbacks and are handled
 * one at a time. Each is turned into EventBus posts and, after the user's MessageSettings are
 * fetched from HttpClient, into system notifications; checkInTime is the shared gate that
 * suppresses those notifications during a configured rest period.
 */
package com.melnenix.chuyu.chat

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.util.Pair
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cydaria.http.ToastUtils
import com.hyphenate.EMCallBack
import com.hyphenate.EMConnectionListener
import com.hyphenate.EMError
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCmdMessageBody
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMOptions
import com.hyphenate.chat.adapter.message.EMAMessage
import com.hyphenate.chat.adapter.message.EMATextMessageBody
import com.hyphenate.easeui.EaseUI
import com.hyphenate.easeui.utils.EaseCommonUtils
import com.hyphenate.easeui.utils.PreferenceManager
import com.melnenix.chuyu.activity.RichActivity
import com.melnenix.chuyu.activity.message.ChatActivity
import com.melnenix.chuyu.activity.note.AtNoteListActivity
import com.melnenix.chuyu.activity.note.NoteDetailActivity
import com.melnenix.chuyu.activity.user.NewFriendListActivity
import com.melnenix.chuyu.fragment.ContactFragment
import com.melnenix.chuyu.fragment.MessageFragment
import com.melnenix.chuyu.fragment.SquareFragment
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.CmdMsgBean
import com.melnenix.chuyu.model.MessageSettings
import com.melnenix.chuyu.model.Note
import com.melnenix.chuyu.utils.FriendRefreshEvent
import com.melnenix.chuyu.utils.LogUtils
import com.melnenix.chuyu.utils.NewMessageEvent
import com.melnenix.chuyu.utils.NotificationUtils
import com.melnenix.chuyu.utils.Preference
import com.melnenix.chuyu.utils.RefreshFragmentEvent
import com.melnenix.chuyu.utils.putAny
import java.lang.reflect.Type
import java.util.Collections
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Holds a static Context, so the lint warning is suppressed on both the object and the field.
 */
@SuppressLint("StaticFieldLeak")
object ChatUtils : EMMessageListener {

    /**
     * Set only by init; any use before init throws UninitializedPropertyAccessException, including
     * the notification intents built in the listener callbacks.
     */
    @SuppressLint("StaticFieldLeak")
    lateinit var context: Context

    /**
     * Gson reflection type for Map<String, String>, needed because generic type arguments are
     * erased at runtime; getTopConversation uses it to parse a conversation's extField JSON.
     */
    var type: Type = object : TypeToken<Map<String, String>>() {}.type

    /**
     * Keeps the context for later intents and system services, and initialises the preference
     * store and EaseUI with default EMOptions.
     */
    fun init(context: Context) {
        ChatUtils.context = context
        PreferenceManager.init(context)
        val options = EMOptions()   //环信初始化
        EaseUI.getInstance().init(context, options)

    }

    /**
     * 登陆
     */
    fun login(username: String, password: String?) {
        // An empty username returns before any listener is registered, so nothing is received
        // until a later login succeeds.
        if (username.isEmpty()) return
        // Registers this object so the onMessageReceived and onCmdMessageReceived overrides below
        // start receiving SDK callbacks.
        EMClient.getInstance().chatManager().addMessageListener(this)
        // 注册一个监听连接状态的listener
        EMClient.getInstance().addConnectionListener(object : EMConnectionListener {
            override fun onConnected() {
            }
            // Only the kicked-by-another-device error reacts here: it shows a toast and logs the
            // app session out through HttpClient; other disconnect codes are ignored.
            override fun onDisconnected(error: Int) {
                if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                    ToastUtils.toast("已在其他设备登录")
                    HttpClient.httpClient?.logout()
                }
            }
        })
        // A null password is sent to the SDK as an empty string.
        EMClient.getInstance().login(username, password ?: "", object : EMCallBack {
            override fun onSuccess() {
                let { with(LogUtils) { it.log("环信登陆成功") } }
                // Asks MessageFragment to refresh first, then groups and conversations are loaded
                // into memory so later getConversation and allConversations calls can see them.
                EventBus.getDefault().post(RefreshFragmentEvent(MessageFragment::class))
                // 加载用户所在的群组
                EMClient.getInstance().groupManager().loadAllGroups()
                // 加载会话到内存
                EMClient.getInstance().chatManager().loadAllConversations()
            }

            override fun onProgress(progress: Int, status: String?) {
                let { with(LogUtils) { it.log("$progress $status") } }
            }

            // A failed login only logs the code and shows a toast; the message listener registered
            // above stays attached.
            override fun onError(code: Int, message: String?) {
                let { with(LogUtils) { it.log("$code $message") } }
                ToastUtils.toast("获取消息失败")
            }

        })

    }

    /**
     * 退出
     */
    fun logout() {
        // Unregisters the listener before the SDK logout, so no callback for this object runs
        // after the session ends.
        EMClient.getInstance().chatManager().removeMessageListener(this)
        EMClient.getInstance().logout(true)
    }

    /**
     * 发送文本消息
     * @param content 文本内容
     * @param username 发送的人
     */
    fun sendTextMessage(content: String, username: String) {
        val message = EMMessage.createTxtSendMessage(content, username)
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    /**
     * Sends a shared note as a text message whose body is the note content, with the note's data
     * carried in message attributes for the receiver to read.
     */
    fun sendNoteMessage(note: Note?, username: String?) {
        val id = note?.id
        // A note without an id, or a missing recipient, only shows a toast and sends nothing.
        if (id == null) {
            ToastUtils.toast("未找到改帖子")
            return
        }
        if (username.isNullOrEmpty()) {
            ToastUtils.toast("请选择一个好友发送")
            return
        }
        // The cover is the first comma-separated entry of avi; for example "a.jpg,b.jpg" gives
        // "a.jpg", and a null avi leaves the cover null.
        val avi = note.avi
        val list = avi?.split(",")
        var cover: String? = null
        if (list?.isNotEmpty() == true) {
            cover = list.first()
        }
        val message = EMMessage.createTxtSendMessage(note.content, username)
        // The ext_type_note flag marks the message as a note share; noun_type is added only when
        // the note has a type.
        message.setAttribute("ext_type_note", true)
        message.setAttribute("noun_id", id)
        message.setAttribute("noun_img", cover)
        message.setAttribute("nick_name", note.getNick_name() ?: "")
        message.setAttribute("noun_content", note.content)
        note.type?.let {
            message.setAttribute("noun_type", it)
        }
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    /**
     * 发送语音消息
     * @param filePath 语音文件路径
     * @param length 时长
     * @param username 发送的人
     */
    fun sendVoiceMessage(
        filePath: String, length: Int, username: String
    ) {
        val message = EMMessage.createVoiceSendMessage(filePath, length, username)
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    /**
     * 发送图片消息
     * @param imagePath 本地路径
     * @param username 发送的人
     */
    fun sendImageMessage(imagePath: String, username: String) {
        val message = EMMessage.createImageSendMessage(imagePath, false, username)
        EMClient.getInstance().chatManager().sendMessage(message)
    }


    fun voiceCall(username: String) {
    }

    /**
     * 修改消息设置
     */
    fun setEaseUISettings(settings: MessageSettings) {
        val instance = EaseUI.getInstance()
        instance.setSettingsProvider(object : EaseUI.EaseSettingsProvider {
            override fun isMsgNotifyAllowed(message: EMMessage?): Boolean {
                //消息提示
                return true
            }

            override fun isSpeakerOpened(): Boolean {
                //扬声器
                return settings.friendRinging == 1
            }

            override fun isMsgVibrateAllowed(message: EMMessage?): Boolean {
                //震动
                return settings.vibrate == 1
            }

            override fun isMsgSoundAllowed(message: EMMessage?): Boolean {
                //声音
                return settings.voice == 1
            }
        })
    }

    /**
     * 清除聊天记录未读
     */
    fun clearConversationUnreadMsgCount(username: String?) {
        // Marks every message in the conversation as read; a blank name or a missing conversation
        // does nothing.
        if (username.isNullOrEmpty()) return
        val conversation = EMClient.getInstance().chatManager().getConversation(username)
        conversation?.markAllMessagesAsRead()
    }

    /**
     * 清空聊天记录
     */
    fun clearAllConversation() {
        val manager = EMClient.getInstance().chatManager()
        val conversations = manager.allConversations
        for ((username, _) in conversations.entries) {
            deleteConversationByUsername(username)
        }

    }

    /**
     * 获取未读消息数量
     */
    fun getUnreadMsgCount(): Int {
        // Total unread count across all conversations the chat manager holds.
        val manager = EMClient.getInstance().chatManager()
        return manager.unreadMessageCount
    }

    /**
     * 插入信息（不作为发送）
     */
    fun insertMessage(from: String?, to: String?, content: String?) {
        // Builds a message locally and passes it to saveMessage rather than sendMessage; any null
        // or empty argument skips it.
        if (from.isNullOrEmpty() || to.isNullOrEmpty() || content.isNullOrEmpty()) return
        val message = EMAMessage()
        message.setFrom(from)
        message.setTo(to)
        val body = EMATextMessageBody(content)
        message.addBody(body)
        // The direction is set on the low-level message before it is wrapped in an EMMessage and
        // saved.
        message.setDirection(1)
        EMClient.getInstance().chatManager().saveMessage(EMMessage(message))
    }

    /**
     * 清空环信聊天记录
     */
    fun clearHistoryByUsername(username: String?) {
        if (username.isNullOrEmpty()) return
        val conversation = EMClient.getInstance().chatManager().getConversation(username)
        // Removes the messages but keeps the conversation itself, unlike
        // deleteConversationByUsername.
        conversation?.clearAllMessages()
        // Posts the MessageFragment Class object itself, not a RefreshFragmentEvent, so only
        // subscribers to that event type receive it.
        EventBus.getDefault().post(MessageFragment::class.java)
    }

    /**
     * 删除会话记录
     */
    fun deleteConversationByUsername(username: String?) {
        if (username.isNullOrEmpty()) return
        // The false argument tells the SDK not to delete the messages along with the conversation
        // entry.
        EMClient.getInstance().chatManager().deleteConversation(username, false)
        EventBus.getDefault().post(MessageFragment::class.java)
    }

    /**
     * 删除消息
     */
    fun deleteMessage(message: EMMessage, username: String) {
        // The conversation is keyed by the other party: if the message came from username its
        // recipient is used, otherwise its sender.
        val conversation = EMClient.getInstance().chatManager()
            .getConversation(if (message.from == username) message.to else message.from)
        conversation.removeMessage(message.msgId)
    }

    /**
     * 获取与用户的所有聊天记录
     */
    fun getAllMessage(username: String?): List<EMMessage> {
        val conversation = EMClient.getInstance().chatManager().getConversation(username)
        // Returns the messages of a missing conversation as an empty list.
        return conversation?.allMessages ?: emptyList()
    }

    /**
     * 是否顶置
     */
    fun getTopConversation(username: String?): Int {
        // Reports 1 only when the conversation's extField JSON has "top" equal to "1"; a blank
        // name, a missing conversation or a missing key gives 0.
        if (username.isNullOrEmpty()) return 0
        val conversation = EMClient.getInstance().chatManager().getConversation(username)
        return conversation?.let {
            val map = Preference.gson.fromJson<Map<String, String>>(it.extField, type)
            if (map?.get("top") == "1") 1 else 0
        } ?: 0
    }

    /**
     * 顶置会话
     */
    fun topConversation(username: String?, top: Int = 0) {
        if (username.isNullOrEmpty()) return
        val conversation = EMClient.getInstance().chatManager().getConversation(username)
        // The extField is replaced by a map holding only "top", so any other keys stored there are
        // lost; for example top = 1 stores {"top":"1"} and the default 0 unpins.
        val ext: HashMap<String, String?> = hashMapOf()
        ext["top"] = top.toString()
        conversation?.extField = Preference.gson.toJson(ext)
    }


    /**
     * 获取某个用户指定类型的所有消息
     */
    fun fetchHistoryMessages(
        username: String,
        type: EMMessage.Type,
        pageSize: Int = 10,
        callback: (List<EMMessage>) -> Unit
    ) {
        // Filters on a background coroutine over the messages currently loaded for the
        // conversation, keeping only those of the requested type, then hands the list to the
        // callback on the main thread.
        GlobalScope.launch {
            val conversation = EMClient.getInstance().chatManager().getConversation(username)
            val messages = ArrayList<EMMessage>()
            conversation?.allMessages?.forEach {
                if (it.type == type) {
                    messages.add(it)
                }
            }
            GlobalScope.launch(Dispatchers.Main) {
                callback(messages)
            }
        }
    }

    /**
     * 搜索与某人的聊天记录
     */
    fun fetchHistoryMessages(
        username: String, other: String?, keywords: String, pageSize: Int = 10, callback: (List<EMMessage>) -> Unit
    ) {
        // Searches the conversation with username for keyword hits older than now, first among
        // messages sent by username, up to pageSize of them.
        GlobalScope.launch {
            val conversation = EMClient.getInstance().chatManager().getConversation(username)
            val messages = conversation?.searchMsgFromDB(
                keywords,
                System.currentTimeMillis(),
                pageSize,
                username,
                EMConversation.EMSearchDirection.UP
            ) ?: mutableListOf()
            // If other is given, its hits fill the remaining quota; with pageSize 10 and 4 hits
            // from username, up to 6 come from other. The two groups are appended, not merged by
            // time.
            other?.let {
                val list = conversation?.searchMsgFromDB(
                    keywords,
                    System.currentTimeMillis(),
                    pageSize - messages.size,
                    it,
                    EMConversation.EMSearchDirection.UP
                ) ?: emptyList()
                messages.addAll(list)
            }

            // 在主线程回调结果
            GlobalScope.launch(Dispatchers.Main) {
                callback(messages)
            }
        }
    }


    /**
     * Handles command (passthrough) messages. A batch of more than one is split, and each message
     * is handled by a recursive call with a single-element list.
     */
    override fun onCmdMessageReceived(messages: MutableList<EMMessage>?) {
        // 透传消息, one at a time when several come together
        if (messages != null && messages.size > 1) return messages.forEach { onCmdMessageReceived(mutableListOf(it)) }
        val message = messages?.get(0)
        val msg = message?.body as? EMCmdMessageBody
        if (msg != null) {
            // The command action string is parsed as JSON into a CmdMsgBean, which is posted on
            // EventBus before any code-specific handling.
            val read = Gson().fromJson(msg.action(), CmdMsgBean::class.java)
            EventBus.getDefault().post(read)
            val s = Preference.gson.toJson(read)
            let { with(LogUtils) { it.log(s) } }
            when (val code = read.code) {
                10001, 10002 -> {   //扫码登陆 绑定微信
                }
                10003, 10004 -> {   //添加好友 对方同意好友
                    EventBus.getDefault().post(FriendRefreshEvent())
                    // The friend notification opens the new-friend list; its vibration and sound
                    // stay on unless the setting equals 2, and the text shows the detail only when
                    // noticeDetail is 1.
                    HttpClient.httpClient?.getUserMessageSettings {
                        val intent = Intent(context, NewFriendListActivity::class.java)
                        NotificationUtils.sendNotification(
                            context,
                            read.code,
                            read.title,
                            if (it.noticeDetail == 1) read.msg else "您有新的消息",
                            intent,
                            it.vibrate != 2,
                            it.voice != 2
                        )
                    }
                }
                // A forced logout cancels all of this app's notifications, then ends the chat
                // session before the app session.
                10007 -> {      //退出登陆
                    val mNotificationManager =
                        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    mNotificationManager.cancelAll()
                    logout()
                    HttpClient.httpClient?.logout()
                }
                10008 -> {      //清空记录
                    EventBus.getDefault().post(RefreshFragmentEvent(MessageFragment::class))
                }
                10009, 10010 -> {       //解除好友关系  设置隐私聊天
                    // The conversation with the user named in hx_name is deleted, then both the
                    // message and contact fragments refresh.
                    deleteConversationByUsername(read.hx_name)
                    EventBus.getDefault().post(RefreshFragmentEvent(MessageFragment::class))
                    EventBus.getDefault().post(RefreshFragmentEvent(ContactFragment::class))
                }
                30000, 30001, 30002 -> {   //评论     @了你   添加好友   数量已更新
                    // Maps the command code to the type extra for AtNoteListActivity; for example
                    // 30001 gives 3, and any other code would give -1.
                    val type = when (code) {
                        30000 -> {
                            4
                        }
                        30001 -> {
                            3
                        }
                        30002 -> {
                            1
                        }
                        else -> {
                            -1
                        }
                    }
                    EventBus.getDefault().post(RefreshFragmentEvent(SquareFragment::class))
                    HttpClient.httpClient?.getUserMessageSettings {
                        // A null from checkInTime means the rest period is active, so the
                        // notification is skipped.
                        checkInTime(it) ?: return@getUserMessageSettings
                        // For square notifications, vibration and sound stay on unless the square
                        // setting equals 1, while other paths compare their settings against 2.
                        if (it.squareRinging == 2) {     //如果是广场提示就显示提示
                            val intent = Intent(context, AtNoteListActivity::class.java)
                            intent.putExtra("type", type)
                            NotificationUtils.sendNotification(
                                context,
                                read.code,
                                read.title,
                                if (it.noticeDetail == 1) read.msg else "您有新的消息",
                                intent,
                                it.squareVibrate != 1,
                                it.squareVoice != 1
                            )
                        }
                    }
                }
                // A like notification opens NoteDetailActivity with the command's id and is sent
                // without the rest-period check.
                30013 -> {      //点赞
                    EventBus.getDefault().post(RefreshFragmentEvent(MessageFragment::class))
                    HttpClient.httpClient?.getUserMessageSettings {
                        val intent = Intent(context, NoteDetailActivity::class.java)
                        intent.putExtra("id", read.id)
                        NotificationUtils.sendNotification(
                            context,
                            read.code,
                            read.title,
                            if (it.noticeDetail == 1) read.msg else "您有新的消息",
                            intent,
                            it.squareVibrate != 1,
                            it.squareVoice != 1
                        )
                    }
                }
                50000 -> {      //系统通知
                    EventBus.getDefault().post(RefreshFragmentEvent(MessageFragment::class))
                    val intent = Intent(context, RichActivity::class.java)
                    // A system notice needs an id: its title and content are fetched first and
                    // placed in the intent, then the settings fetch and the rest-period check
                    // decide whether to notify.
                    read.id?.let { msgId ->
                        HttpClient.httpClient?.getNotificationDetail(msgId) { info ->
                            intent.putExtra("title", info.title)
                            intent.putExtra("content", info.content)
                            intent.putExtra("type", 1)
                            HttpClient.httpClient?.getUserMessageSettings {
                                checkInTime(it) ?: return@getUserMessageSettings
                                NotificationUtils.sendNotification(
                                    context,
                                    read.code,
                                    read.title,
                                    if (it.noticeDetail == 1) read.msg else "您有新的消息",
                                    intent,
                                    it.vibrate != 2,
                                    it.voice != 2
                                )
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Handles chat messages; a batch of more than one is split into single-message recursive
     * calls.
     */
    override fun onMessageReceived(messages: MutableList<EMMessage>?) {
        // 收到消息, one at a time when several come together
        if (messages != null && messages.size > 1) return messages.forEach { onMessageReceived(mutableListOf(it)) }
        val message = messages?.get(0)

        message?.let {
            // The message is saved through HttpClient and NewMessageEvent is posted before the
            // do-not-disturb check, so muted senders still update history and listeners.
            HttpClient.httpClient?.saveMessageHistory(message)
        }
        EventBus.getDefault().post(NewMessageEvent())
        // With no message, or no user name on it, processing stops after the event post.
        val hxName = message?.userName ?: return
        // 判断是否免打扰
        val disturbSettings: Set<String>? by Preference(context, "Disturb", emptySet<String>(), Set::class.java as Class<Set<String>>)
        if ((disturbSettings ?: emptySet()).contains(hxName)) {
            return
        }
        // After the settings fetch and the rest-period check, the sender's info is fetched to
        // build a ChatActivity intent. The title shows the sender's nickname and the text a digest
        // of the message only when noticeDetail is 1.
        HttpClient.httpClient?.getUserMessageSettings {
            checkInTime(it) ?: return@getUserMessageSettings
            HttpClient.httpClient?.getUserInfo(hxName) { info ->
                val intent = Intent(context, ChatActivity::class.java)
                intent.putAny(info)
                NotificationUtils.sendNotification(
                    context,
                    100,
                    if (it.noticeDetail == 1) info.getNick_name() else "新消息",
                    if (it.noticeDetail == 1) EaseCommonUtils.getMessageDigest(
                        message, context
                    ) else "您有新的消息",
                    intent,
                    it.vibrate != 2,
                    it.voice != 2
                )
            }
        }
    }

    /**
     * @return 在休息时间内返回 null，否则返回 false
     */
    fun checkInTime(settings: MessageSettings): Boolean? {
        // Returns null only when the rest period is enabled, both times parse as two
        // colon-separated parts, and now falls inside the window; every other case gives false. A
        // non-numeric part makes parseInt throw NumberFormatException.
        return if (settings.restTimeEnable != 1) false
        else {
            val start = settings.restTimeStart
            val end = settings.restTimeEnd
            if (!start.isNullOrEmpty() && !end.isNullOrEmpty()) {
                val startArray = start.split(":")
                if (startArray.size != 2) return false
                val endArray = end.split(":")
                if (endArray.size != 2) return false
                val now = Date()
                // Both bounds are today's date with hour and minute replaced, keeping the current
                // seconds and milliseconds.
                val startDate = Date().apply {
                    hours = Integer.parseInt(startArray[0])
                    minutes = Integer.parseInt(startArray[1])
                }
                val endDate = Date().apply {
                    hours = Integer.parseInt(endArray[0])
                    minutes = Integer.parseInt(endArray[1])
                }
                // A period that ends before it starts runs over midnight, e.g. 23:00 to 07:00.
                (if (startDate.time <= endDate.time) startDate.time > now.time || endDate.time < now.time
                else startDate.time > now.time && endDate.time < now.time).let { if (it) false else null }
            } else false
        }
    }


    override fun onMessageRecalled(messages: MutableList<EMMessage>?) {
    }

    override fun onMessageChanged(message: EMMessage?, change: Any?) {
    }

    override fun onMessageDelivered(messages: MutableList<EMMessage>?) {
    }

    override fun onMessageRead(messages: MutableList<EMMessage>?) {
    }


    /**
     * 获取所有聊天记录
     */
    fun loadConversationList(): List<EMConversation> {
        // Builds the conversation list ordered by the time of each conversation's last message.
        val manager = EMClient.getInstance().chatManager()
        val conversations = manager.allConversations
        val sortList = arrayListOf<Pair<Long, EMConversation>>()
        // The pairs are copied while holding the map's lock, and the sort runs on that copy, so
        // the map is locked only during the copy.
        synchronized(conversations) {
            for (conversation in conversations.values) {
                // A conversation without a last message gets time 0 and so sorts to the end.
                val time = conversation?.lastMessage?.msgTime ?: 0L
                sortList.add(
                    Pair(
                        time,
                        conversation
                    )
                )
            }
        }
        // If sorting throws, the stack trace is printed and the list keeps its unsorted order.
        try {
            sortConversationByLastChatTime(sortList)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val list = arrayListOf<EMConversation>()
        for (sortItem in sortList) {
            list.add(sortItem.second)
        }
        return list
    }

    /**
     * Sorts newest first: when con2 is later the comparator returns 1, so times 5 and 9 end up as
     * 9, then 5.
     */
    private fun sortConversationByLastChatTime(conversationList: List<Pair<Long, EMConversation>>) {

        Collections.sort(
            conversationList
        ) { con1: Pair<Long, EMConversation>, con2: Pair<Long, EMConversation> ->
            when {
                con1.first == con2.first -> {
                    0
                }
                con2.first > con1.first -> {
                    1
                }
                else -> {
                    -1
                }
            }
        }
    }

    /**
     * Joins each conversation's last-message user name with commas and strips trailing commas. For
     * example, "a", a conversation with no last message and "b" give "a,,b", and an empty list
     * gives "".
     */
    fun getHXUserNames(conversationList: List<EMConversation>): String {
        var name = ""
        conversationList.forEach {
            name += (it.lastMessage?.userName ?: "") + ","
        }
        return name.trimEnd(',')
    }

}
