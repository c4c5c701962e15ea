/*
 * Lets the user search the chat history with one conversation partner, in one of two modes chosen
 * by the "type" intent extra. With type 0 it shows picture, video and roaming menu rows and
 * searches messages through ChatUtils; with any other type it loads the VIP status and roaming
 * setting from HttpClient, builds a roaming switch and two roaming checkboxes, and searches server
 * history page by page. onResume wires every view, and pressing the keyboard search action sends
 * the query to searchLocalMessage or searchMessageHistory, which both fill one shared
 * MessageHistoryAdapter. The roaming switch and the two checkboxes keep each other in step, and
 * each accepted change is sent with setWanderSettings.
 */
package com.melnenix.chuyu.activity.message

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.coorchice.library.SuperTextView
import com.hyphenate.chat.EMMessage
import com.kyleduo.switchbutton.SwitchButton
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.activity.pay.VipActivity
import com.melnenix.chuyu.adapter.Message
import com.melnenix.chuyu.adapter.MessageHistoryAdapter
import com.melnenix.chuyu.chat.ChatUtils
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.UserInfo
import com.melnenix.chuyu.utils.dialog
import com.melnenix.chuyu.utils.getAny
import com.melnenix.chuyu.utils.loadRichText
import com.melnenix.chuyu.utils.putAny
import com.melnenix.chuyu.utils.startNewActivity

class SearchMessageActivity : BaseActivity() {

    /**
     * Only sets the layout and the status bar here; all listeners and data loading happen in
     * onResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_message)
        // A white status bar needs dark icons, and the light-status-bar flag exists only from API
        // 23, hence the version check.
        window.statusBarColor = Color.WHITE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR // set status text dark
        }
    }

    /**
     * Runs on every resume, so the adapter, listeners, VIP status and roaming settings are rebuilt
     * and fetched again each time, for example after coming back from VipActivity.
     */
    override fun onResume() {
        super.onResume()

        val username = intent.getStringExtra("username")
        val type = intent.getIntExtra("type", 0)
        // The partner's UserInfo is read with getAny and forwarded unchanged to the roaming and
        // calendar screens.
        val other = intent.getAny(UserInfo::class.java)

        // Starts empty; both search paths write into this single adapter instance.
        val messageAdapter = MessageHistoryAdapter(mutableListOf(), userInfo, other)

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = messageAdapter

        findViewById<SuperTextView>(R.id.menu_text_back)
            .setOnClickListener {
                finish()
            }

        // Undoes the visibility changes the search action makes, bringing the menu and VIP tip
        // back and hiding the result list.
        findViewById<TextView>(R.id.message_text_cancel)
            .setOnClickListener {
                // The cast picks the CharSequence overload of setText for the null argument, which
                // empties the field.
                findViewById<EditText>(R.id.search_edit_search).setText(null as String?)
                findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                findViewById<LinearLayout>(R.id.message_layout_menu).visibility = View.VISIBLE
                findViewById<TextView>(R.id.vip_message_tip).visibility = View.VISIBLE
            }

        if (type == 0) {
            // Every menu row reuses the same child ids, so inside apply the unqualified
            // findViewById is the row View's own lookup and finds only that row's icon and title.
            findViewById<View>(R.id.message_type_image).apply {
                findViewById<ImageView>(R.id.item_cell_icon)
                    .setImageResource(R.drawable.ic_choice_picture)
                findViewById<TextView>(R.id.item_cell_title)
                    .text = "图片"
                visibility = View.VISIBLE
                setOnClickListener {
                    startNewActivity(
                        ImageMessageActivity::class.java
                    ) {
                        it.putExtra("username", username)
                    }
                }
            }

            findViewById<View>(R.id.message_type_video).apply {
                findViewById<ImageView>(R.id.item_cell_icon)
                    .setImageResource(R.drawable.ic_choice_video)
                findViewById<TextView>(R.id.item_cell_title)
                    .text = "视频"
                visibility = View.VISIBLE
                setOnClickListener {
                    // Same target as the picture row; the extra type 1 is the only difference
                    // between the two.
                    startNewActivity(
                        ImageMessageActivity::class.java
                    ) {
                        it.putExtra("type", 1)
                        it.putExtra("username", username)
                    }
                }
            }

            findViewById<View>(R.id.message_type_vip).apply {
                findViewById<ImageView>(R.id.item_cell_icon)
                    .setImageResource(R.drawable.ic_choice_roam)
                findViewById<TextView>(R.id.item_cell_title)
                    .text = "聊天记录漫游"
                visibility = View.VISIBLE
                findViewById<ImageView>(R.id.message_image_vip).apply {
                    visibility = View.VISIBLE
                }
                // Reopens this same activity with type 1 and the partner, so the new instance
                // takes the server-search branch below.
                setOnClickListener {
                    startNewActivity(SearchMessageActivity::class.java) {
                        it.putExtra("username", username)
                        it.putAny(other)
                        it.putExtra("type", 1)
                    }
                }
            }
        } else {
            // The rows are built only after both requests answer, so they use the VIP level
            // (vip.member, compared against 0, 1 and greater than 1) together with the stored
            // roaming value wander.
            HttpClient.httpClient?.getUserVipStatus { vip ->
                HttpClient.httpClient?.getWanderSettings { wander ->
                    findViewById<View>(R.id.message_type_switch)
                        .apply {
                            visibility = View.VISIBLE

                            findViewById<ImageView>(R.id.item_cell_icon).visibility = View.GONE
                            findViewById<TextView>(R.id.item_cell_title).text = "聊天记录漫游"
                            findViewById<SwitchButton>(R.id.switchButton).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.message_image_arrow).visibility =
                                View.INVISIBLE

                            // Any positive wander turns the switch on. The listener is attached
                            // only after this, so setting the initial state sends nothing to the
                            // server.
                            findViewById<SwitchButton>(R.id.switchButton).isChecked = wander > 0
                            findViewById<SwitchButton>(R.id.switchButton).setOnCheckedChangeListener { _, isChecked ->
                                if (vip.member <= 0) {
                                    findViewById<SwitchButton>(R.id.switchButton).isChecked = false
                                    dialog(
                                        title = "会员专属，请先开通会员",
                                        positiveText = "开通会员",
                                        negative = {},
                                        positive = {
                                            startNewActivity(VipActivity::class.java)
                                        }
                                    )
                                    return@setOnCheckedChangeListener
                                }
                                HttpClient.httpClient?.let { client ->
                                    var type = 0
                                    if (isChecked && vip.member > 1) {
                                        type = 2
                                        // The this@ qualifier is needed because a plain
                                        // findViewById here would search only the switch row, not
                                        // the sibling rows.
                                        this@SearchMessageActivity.findViewById<View>(R.id.message_type_forever).apply {
                                            findViewById<CheckBox>(R.id.checkBox).apply {
                                                this.isChecked = true
                                                isEnabled = true
                                            }
                                        }
                                        this@SearchMessageActivity.findViewById<View>(R.id.message_type_checkbox).apply {
                                            findViewById<CheckBox>(R.id.checkBox).apply {
                                                this.isChecked = false
                                                isEnabled = true
                                            }
                                        }
                                    } else if (isChecked && vip.member == 1) {
                                        type = 1
                                        this@SearchMessageActivity.findViewById<View>(R.id.message_type_checkbox).apply {
                                            findViewById<CheckBox>(R.id.checkBox).apply {
                                                this.isChecked = true
                                                isEnabled = true
                                            }
                                        }
                                    } else {
                                        this@SearchMessageActivity.findViewById<View>(R.id.message_type_forever).apply {
                                            findViewById<CheckBox>(R.id.checkBox).isChecked = false
                                        }
                                        this@SearchMessageActivity.findViewById<View>(R.id.message_type_checkbox).apply {
                                            findViewById<CheckBox>(R.id.checkBox).isChecked = false
                                        }
                                        this@SearchMessageActivity.findViewById<View>(R.id.message_type_forever).apply {
                                            findViewById<CheckBox>(R.id.checkBox).isEnabled = false
                                        }
                                        this@SearchMessageActivity.findViewById<View>(R.id.message_type_checkbox).apply {
                                            findViewById<CheckBox>(R.id.checkBox).isEnabled = false
                                        }
                                    }

                                    // Sent once for every change that gets past the membership
                                    // check, including 0 when roaming is turned off.
                                    client.setWanderSettings(type)
                                }
                            }
                        }

                    // The two-year roaming row. Any member gets the checkbox, and a non-member
                    // gets an open-VIP button in its place.
                    findViewById<View>(R.id.message_type_checkbox)
                        .apply {
                            visibility = View.VISIBLE

                            findViewById<ImageView>(R.id.item_cell_icon).visibility = View.GONE
                            findViewById<TextView>(R.id.item_cell_title).text = "漫游2年"
                            findViewById<ImageView>(R.id.message_image_vip).apply {
                                visibility = View.VISIBLE
                                setImageResource(R.drawable.ic_vip_icon)
                            }

                            if (vip.member > 0) {
                                findViewById<CheckBox>(R.id.checkBox).visibility = View.VISIBLE
                            } else {
                                findViewById<Button>(R.id.open_vip_button).visibility = View.VISIBLE
                            }

                            findViewById<ImageView>(R.id.message_image_arrow).visibility =
                                View.INVISIBLE

                            // Ticked only when wander is 1, and enabled whenever roaming is on at
                            // all, so with roaming off it cannot be clicked.
                            findViewById<CheckBox>(R.id.checkBox).isChecked = wander == 1
                            findViewById<CheckBox>(R.id.checkBox).isEnabled = wander > 0

                            // A click always leaves this box ticked, stores 1 and unticks the
                            // permanent box, so the two boxes act as one choice. The other box
                            // changes only on screen.
                            findViewById<CheckBox>(R.id.checkBox).setOnClickListener {
                                findViewById<CheckBox>(R.id.checkBox).isChecked = true
                                HttpClient.httpClient?.setWanderSettings(1)

                                this@SearchMessageActivity.findViewById<View>(R.id.message_type_forever).apply {
                                    findViewById<CheckBox>(R.id.checkBox).isChecked = false
                                }
                            }
                            findViewById<Button>(R.id.open_vip_button).setOnClickListener {
                                startNewActivity(VipActivity::class.java)
                            }
                        }

                    // The permanent roaming row, which mirrors the two-year row but needs member
                    // greater than 1 for the checkbox.
                    findViewById<View>(R.id.message_type_forever)
                        .apply {
                            visibility = View.VISIBLE

                            findViewById<ImageView>(R.id.item_cell_icon).visibility = View.GONE
                            findViewById<TextView>(R.id.item_cell_title).text = "永久漫游"
                            findViewById<ImageView>(R.id.message_image_vip).apply {
                                visibility = View.VISIBLE
                                setImageResource(R.drawable.ic_vip_svip)
                            }

                            if (vip.member > 1) {
                                findViewById<CheckBox>(R.id.checkBox).visibility = View.VISIBLE
                            } else {
                                findViewById<Button>(R.id.open_vip_button).visibility = View.VISIBLE
                            }

                            findViewById<ImageView>(R.id.message_image_arrow).visibility =
                                View.INVISIBLE

                            // Example: with member 1 and wander 1 the box stays disabled, because
                            // a level above 1 is also required.
                            findViewById<CheckBox>(R.id.checkBox).isEnabled =
                                wander > 0 && vip.member > 1
                            findViewById<CheckBox>(R.id.checkBox).isChecked = wander == 2

                            // Always ticks itself, stores 2 and unticks the two-year box.
                            findViewById<CheckBox>(R.id.checkBox).setOnClickListener {
                                findViewById<CheckBox>(R.id.checkBox).isChecked = true
                                HttpClient.httpClient?.setWanderSettings(2)

                                this@SearchMessageActivity.findViewById<View>(R.id.message_type_checkbox).apply {
                                    findViewById<CheckBox>(R.id.checkBox).isChecked = false
                                }
                            }
                            findViewById<Button>(R.id.open_vip_button).setOnClickListener {
                                startNewActivity(VipActivity::class.java)
                            }
                        }

                }
            }
            // Requested apart from the VIP chain and only in this mode. The tip becomes visible
            // only once its text arrives and is loaded as rich text.
            HttpClient.httpClient?.getVipMessageTip {
                findViewById<TextView>(R.id.vip_message_tip).visibility = View.VISIBLE
                findViewById<TextView>(R.id.vip_message_tip).loadRichText(it)
            }
        }

        // Shown in both modes; the intent's type is passed on so the calendar screen gets the same
        // mode value as this screen.
        findViewById<View>(R.id.message_type_date).apply {
            findViewById<ImageView>(R.id.item_cell_icon)
                .setImageResource(R.drawable.ic_choice_date)
            findViewById<TextView>(R.id.item_cell_title)
                .text = "按照日期查看聊天记录"
            setOnClickListener {
                startNewActivity(CalendarMessageActivity::class.java) {
                    it.putAny(other)
                    it.putExtra("type", type)
                }
            }
        }

        // Reacts only to the IME search action. Returning false leaves the event unconsumed, so
        // the default editor handling still runs.
        findViewById<EditText>(R.id.search_edit_search).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Switches from menu view to result view before any results arrive; the cancel
                // button reverses this.
                findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                findViewById<TextView>(R.id.vip_message_tip).visibility = View.GONE
                findViewById<LinearLayout>(R.id.message_layout_menu).visibility = View.GONE

                if (type == 0) {
                    searchLocalMessage(messageAdapter, username)
                } else {
                    searchMessageHistory(messageAdapter, username)
                }
            }
            return@setOnEditorActionListener false
        }
    }

    /**
     * Reads the query when called and replaces the adapter's whole list with the matches, with no
     * paging.
     */
    private fun searchLocalMessage(messageAdapter: MessageHistoryAdapter, username: String) {
        val keywords = findViewById<EditText>(R.id.search_edit_search).text.toString()

        // The keyword filtering happens inside ChatUtils.fetchHistoryMessages. Each result is
        // wrapped with the current user's hx_name, which is also used when the server results are
        // mapped.
        ChatUtils.fetchHistoryMessages(username, userInfo?.hx_name, keywords) {
            messageAdapter.keywords = keywords
            messageAdapter.setNewData(
                it.map {
                    Message(it, userInfo?.hx_name)
                }.toMutableList()
            )
        }
    }

    /**
     * Fetches one page of server matches at the adapter's current page. The load-more listener
     * calls this method again, and each call reads the field anew, so later pages use whatever
     * text is in the field at that moment.
     */
    private fun searchMessageHistory(messageAdapter: MessageHistoryAdapter, username: String) {
        val keywords = findViewById<EditText>(R.id.search_edit_search).text.toString()
        // Registered again on every call; each call replaces the earlier listener with one that
        // does the same work.
        messageAdapter.loadMoreModule.setOnLoadMoreListener {
            searchMessageHistory(messageAdapter, username)
        }

        HttpClient.httpClient?.searchMessageHistory(
            this,
            userInfo?.hx_name,
            username,
            keywords,
            messageAdapter.page
        ) {
            // The keywords are stored on the adapter together with each page that is passed to
            // update.
            messageAdapter.keywords = keywords
            messageAdapter.update(it.map {
                // Each server record becomes a text EMMessage so the same adapter can show server
                // and local results. is_active equal to 1 marks a message sent by the current
                // user: from is the own hx_name and to is the partner; any other value swaps the
                // two.
                val emMessage = EMMessage.createTxtSendMessage(it?.content, username).apply {
                    from = if (it?.is_active == 1) userInfo?.hx_name else username
                    to = if (it?.is_active != 1) userInfo?.hx_name else username
                    // The record's create_time replaces the message time only when present;
                    // otherwise the time set by createTxtSendMessage stays.
                    it?.create_time?.let { date -> msgTime = date.time }
                }
                return@map Message(emMessage, userInfo?.hx_name)
            }.toMutableList())
        }
    }
}
