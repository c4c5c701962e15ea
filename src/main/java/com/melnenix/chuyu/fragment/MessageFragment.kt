/*
 * Shows the messages tab: the official-mail and notice counters plus the IM conversation list.
 * update takes the local conversations that have messages and asks the server for the profiles
 * behind their hx names. It writes each conversation's unread count, pin state, digest and time
 * onto the returned UserInfo objects and hands them to the adapter with pinned rows first.
 * New-message events, a Class event naming this fragment, pull-to-refresh and every adapter action
 * all end in update. EventBus registration spans onCreate to onDestroy, so an update can finish
 * after the view has gone.
 */
package com.melnenix.chuyu.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hyphenate.easeui.utils.EaseCommonUtils
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.message.ChatActivity
import com.melnenix.chuyu.activity.message.NotificationListActivity
import com.melnenix.chuyu.adapter.BlackUserListAdapter
import com.melnenix.chuyu.chat.ChatUtils
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.UserInfo
import com.melnenix.chuyu.utils.NewMessageEvent
import com.melnenix.chuyu.utils.Preference
import com.melnenix.chuyu.utils.getSimpleDateText
import com.melnenix.chuyu.utils.loadAvatar
import com.melnenix.chuyu.utils.openLeftPane
import com.melnenix.chuyu.utils.startNewActivity
import kotlinx.android.synthetic.main.fragment_message.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Date

/**
 * 消息页面：环信会话列表
 */
class MessageFragment : BaseFragment() {

    /**
     * Each row action first changes the local conversation and then re-runs update, so the list is
     * rebuilt from IM state rather than edited in place.
     */
    private val adapter = BlackUserListAdapter(
        delete = { user ->
            ChatUtils.deleteConversationByUsername(user.hx_name)
            update()
        },
        unRead = { user ->
            ChatUtils.clearConversationUnreadMsgCount(user.hx_name)
            update()
        },
        setTop = { user ->
            HttpClient.httpClient?.setTop(user.user_id) {
                // This flips the local pin: is_stick 1 becomes 0, and anything else becomes 1. It
                // runs only inside the callback that setTop is given.
                ChatUtils.topConversation(user.hx_name, if (user.is_stick == 1) 0 else 1)
                // update re-reads the pin through getTopConversation, so the reordering follows
                // the value just written.
                update()
            }
        },
        clickListener = { user ->
            ChatUtils.clearConversationUnreadMsgCount(user.hx_name)
            activity?.let { ChatActivity.startChatActivity(it, user) }
        })

    /**
     * Each NewMessageEvent reloads the whole list on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NewMessageEvent) {
        update()
    }

    /**
     * Other code can post this fragment's class object to ask for a reload of this page alone. Any
     * other class posted here is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(clazz: Class<*>) {
        if (clazz == MessageFragment::class.java) update()
    }

    /**
     * 会话按最后消息时间排序，置顶的在前；用户资料来自服务器
     */
    override fun update() {
        // Conversations without messages are dropped, so each kept conversation has a last message
        // to supply the digest and time.
        val conversations = ChatUtils.loadConversationList().filter { it.allMessages.isNotEmpty() }
        HttpClient.httpClient?.getMessageList(ChatUtils.getHXUserNames(conversations)) { messageUser ->
            val view = view ?: return@getMessageList
            view.smartRefreshLayout.finishRefresh()
            // An own_num of 3 shows "官邮（3）". A null count or zero shows the bare label.
            view.message_text_mail.text = "官邮" + (messageUser.own_num?.takeIf { it > 0 }?.let { "（$it）" } ?: "")
            view.message_text_notice.text = "系统通知" + (messageUser.notice_num?.takeIf { it > 0 }?.let { "（$it）" } ?: "")
            val users = messageUser.list ?: emptyList()
            // Conversations with no matching server user are left out. sortedByDescending is
            // stable, so inside the pinned and unpinned groups the order from loadConversationList
            // is kept.
            adapter.setList(conversations.mapNotNull { conversation ->
                users.find { it.hx_name == conversation.conversationId() }?.apply {
                    unreadMsgCount = conversation.unreadMsgCount
                    is_stick = ChatUtils.getTopConversation(hx_name)
                    remark = EaseCommonUtils.getMessageDigest(conversation.lastMessage, view.context)
                    // A missing last message time becomes 0, the epoch, before getSimpleDateText
                    // formats it.
                    add_time = getSimpleDateText(Date(conversation.lastMessage?.msgTime ?: 0L))
                }
            }.sortedByDescending { it.is_stick }.toMutableList())
        }
    }

    override fun refresh() {
        // autoRefresh runs the refresh listener set in onCreateView, which calls update.
        view?.smartRefreshLayout?.autoRefresh()
    }

    override fun updateUserInfo(userInfo: UserInfo) {
        view?.home_image_avatar?.loadAvatar(userInfo)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_message, container, false)
        // The stored profile is read through the Preference delegate only to draw the avatar
        // before the first load.
        val userInfo: UserInfo? by Preference(view.context, UserInfo::class.java)
        view.home_image_avatar.loadAvatar(userInfo)
        view.home_image_avatar.setOnClickListener { openLeftPane() }
        view.message_list.adapter = adapter
        view.message_text_mail.setOnClickListener { view.context.startNewActivity(NotificationListActivity::class.java) { it.putExtra("type", 1) } }
        view.message_text_notice.setOnClickListener { view.context.startNewActivity(NotificationListActivity::class.java) { it.putExtra("type", 2) } }
        view.smartRefreshLayout.setOnRefreshListener { update() }
        // This starts the first load as soon as the view exists. finishRefresh in update's
        // callback ends the spinner.
        view.smartRefreshLayout.autoRefresh()
        return view
    }
}
