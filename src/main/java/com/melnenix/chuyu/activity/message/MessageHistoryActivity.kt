/*
 * Shows the chat history with one contact, either from locally stored messages or from a server
 * search around a given date. onCreate reads the contact, a date and a mode from the intent,
 * builds the adapter and hands it to one of two loaders. Server records are turned into text
 * messages, and the adapter holds the page counters both request orders read.
 */
package com.melnenix.chuyu.activity.message

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.adapter.Message
import com.melnenix.chuyu.adapter.MessageHistoryAdapter
import com.melnenix.chuyu.chat.ChatUtils
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.UserInfo
import com.melnenix.chuyu.utils.getAny
import kotlinx.android.synthetic.main.activity_message_history.*
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs

class MessageHistoryActivity : BaseActivity() {

    /**
     * The first formatter titles the status bar, while messageTimeFormatter formats the date sent
     * with the server search.
     */
    private val timeFormatter = SimpleDateFormat("yyyy年MM月dd", Locale.CHINA)
    private val messageTimeFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_history)
        val userInfo: UserInfo? = intent.getAny(UserInfo::class.java)
        val date = intent.getLongExtra("date", 0L)
        val type = intent.getIntExtra("type", 0)
        // A missing date extra reads as 0: no title is set, but the 0 still reaches the loaders.
        if (date > 0) {
            setWhiteStatusBar(timeFormatter.format(Date(date)))
        }
        val messageList: MutableList<Message> = arrayListOf()
        val messageHistoryAdapter = MessageHistoryAdapter(messageList, this@MessageHistoryActivity.userInfo, userInfo)
        recyclerView.adapter = messageHistoryAdapter
        // Type 0 shows local history with pull-to-refresh off. Any other type searches the server;
        // the first request uses the default order 2 and pulling down requests order 1.
        if (type == 0) {
            smartRefreshLayout.isEnabled = false
            loadLocalMessage(messageHistoryAdapter, userInfo?.hx_name, date)
        } else {
            smartRefreshLayout.isEnabled = true
            smartRefreshLayout.setOnRefreshListener {
                searchMessageHistory(
                    messageHistoryAdapter,
                    userInfo?.hx_name,
                    date,
                    1
                )
            }
            searchMessageHistory(messageHistoryAdapter, userInfo?.hx_name, date)
        }
    }

    private fun loadLocalMessage(
        messageHistoryAdapter: MessageHistoryAdapter,
        hx: String?,
        date: Long
    ) {
        val messageList = ChatUtils.getAllMessage(hx)
        val messages = arrayListOf<Message>()
        // index becomes the position, in the filtered list, of the kept message closest in time to
        // date. It starts at -1 when the stored list is empty, so no scroll happens then.
        var index = messageList.size - 1
        var diffDate = Long.MAX_VALUE
        for (message in messageList) {
            //只显示图片和文字
            if (message.body is EMTextMessageBody || message.body is EMImageMessageBody) {
                messages.add(Message(message, this@MessageHistoryActivity.userInfo?.hx_name))
                // Strict < keeps the first of equally close messages: with times 100, 200, 300 and
                // date 250 the diffs are 150, 50, 50, so index ends at 1.
                abs(message.msgTime - date).let {
                    if (it < diffDate) {
                        diffDate = it
                        index = messages.size - 1
                    }
                }
            }
        }
        recyclerView.adapter = messageHistoryAdapter
        messageHistoryAdapter.setNewData(messages)
        //滚动到当前消息的位置
        if (index >= 0) {
            (recyclerView.layoutManager as LinearLayoutManager).scrollToPosition(index)
        }
    }

    private fun searchMessageHistory(
        messageHistoryAdapter: MessageHistoryAdapter, hx: String?,
        date: Long, order: Int = 2
    ) {
        // The listener is set again on every call, and load-more requests use the default order 2,
        // so they read page rather than upPage.
        messageHistoryAdapter.loadMoreModule.setOnLoadMoreListener(object :
            OnLoadMoreListener {
            override fun onLoadMore() {
                searchMessageHistory(messageHistoryAdapter, hx, date)
            }
        })
        HttpClient.httpClient?.searchMessageHistory(
            this,
            this@MessageHistoryActivity.userInfo?.hx_name,
            hx,
            null,
            if (order == 2) messageHistoryAdapter.page else messageHistoryAdapter.upPage,
            messageTimeFormatter.format(Date(date)),
            order
        ) {
            val messages = arrayListOf<Message>()
            it.forEach { item ->
                val message = EMMessage.createTxtSendMessage(item?.content, hx)
                // If is_active is 1, the record was sent by the activity's own user. Any other
                // value, or a null item, makes the contact the sender.
                message.from =
                    if (item?.is_active == 1) this@MessageHistoryActivity.userInfo?.hx_name else hx
                message.to =
                    if (item?.is_active == 1) hx else this@MessageHistoryActivity.userInfo?.hx_name
                // A record without create_time keeps whatever msgTime the message was created
                // with.
                item?.create_time?.let {
                    message.msgTime = it.time
                }
                messages.add(Message(message, this@MessageHistoryActivity.userInfo?.hx_name))
            }

            if (order == 2) {
                messageHistoryAdapter.update(messages)
            } else {
                // A non-empty result whose size is a multiple of 10 advances upPage for the next
                // pull. Anything else, such as 7 records or none, turns pull-to-refresh off.
                if (messages.isNotEmpty() && messages.size % 10 == 0)
                    messageHistoryAdapter.upPage += 1
                else
                    smartRefreshLayout.isEnabled = false
                smartRefreshLayout.finishRefresh()
                messageHistoryAdapter.upFetchData(messages)
            }
        }
    }

}
