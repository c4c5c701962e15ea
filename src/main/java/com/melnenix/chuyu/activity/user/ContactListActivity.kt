/*
 * Shows a friend list in one of two modes, chosen by the "group_id" extra. Without it, the list
 * holds ungrouped friends, loaded page by page from the server, with a bulk delete bar. With it,
 * the list holds a group's members, shown first from a locally cached UserGroup and then refreshed
 * from the server, and a toolbar popup offers move in, move out, delete and sort-delete.
 * onChangeAdapterState switches check mode on and off, which sets the toolbar text, the adapter's
 * selection flags and the bottom menu. Successful bulk changes post RefreshFragmentEvent so
 * ContactFragment reloads.
 */
package com.melnenix.chuyu.activity.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import com.coorchice.library.SuperTextView
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.adapter.UserListAdapter
import com.melnenix.chuyu.chat.ChatUtils
import com.melnenix.chuyu.fragment.ContactFragment
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.UserGroup
import com.melnenix.chuyu.utils.Preference
import com.melnenix.chuyu.utils.RefreshFragmentEvent
import com.melnenix.chuyu.utils.dip2px
import com.melnenix.chuyu.utils.startNewActivity

import kotlinx.android.synthetic.main.activity_contact_list.*

import org.greenrobot.eventbus.EventBus

class ContactListActivity : BaseActivity() {

    /**
     * Read once in onCreate. Null or empty selects the ungrouped mode. The value is passed to
     * every server call and forms the cache key "UserGroup$groupId".
     */
    private var groupId: String? = null

    /**
     * Row menu actions act on a single user. After the server call succeeds, both leave check mode
     * and reload the list: the group through update(), or the ungrouped friends.
     */
    private val userListAdapter =
        UserListAdapter(multiple = true)
    { id, user ->
        when (id) {
            // Single-row delete sends both the user's user_id and hx_name, then reloads whichever
            // list this activity is showing.
            R.id.menu_delete -> HttpClient.httpClient?.deleteFriend(
                user?.user_id,
                user?.hx_name,
                2, groupId
            ) {
                onChangeAdapterState(false)
                if (groupId.isNullOrEmpty()) updateNoGroupList() else update()
            }
            // The callback always reloads through update(), which fetches the group named by
            // groupId.
            R.id.menu_move_out -> HttpClient.httpClient?.removeUserGroup(
                groupId,
                user?.user_id
            ) {
                onChangeAdapterState(false)
                update()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_list)
        groupId = intent.getStringExtra("group_id")
        user_list_contact.adapter = userListAdapter
        // The no_data layout is shown whenever the adapter holds no rows, for example before the
        // first response or when a group has no members.
        userListAdapter.setEmptyView(
            LayoutInflater.from(this).inflate(R.layout.no_data, null, false))
        clear_text_all.setOnClickListener {
            userListAdapter.selectAll()
        }
    }

    /**
     * onResume runs on every return to this screen, so it sets the listeners again and reloads the
     * list each time, including after SortDeleteActivity or ChooseUserActivity closes.
     */
    override fun onResume() {
        super.onResume()
        // 存在 group_id 时为标签下的好友列表，反之则是未分组的好友
        if (groupId.isNullOrEmpty()) {
            setWhiteStatusBar("好友列表")
            clear_text_delete.text = "删除"
            // Ungrouped mode enters check mode at once, so the delete bar is visible from the
            // start.
            onChangeAdapterState(true)

            // Selected hx_names are read at click time, because the callback's
            // onChangeAdapterState(false) clears selectedUserList.
            clear_text_delete.setOnClickListener {
                // 选择的好友 hx_name 列表
                val hxNames = userListAdapter.selectedHxNameList
                // 根据 user_id 删除好友
                HttpClient.httpClient?.deleteFriend(
                    userListAdapter.selectedUserIdList,
                    null,
                    2,
                    groupId
                ) {
                    // 根据 hx_name 删除本地 conversation
                    hxNames.forEach {
                        ChatUtils.deleteConversationByUsername(it)
                    }
                    // ContactFragment is told to reload, since the friend set it shows has
                    // changed.
                    EventBus.getDefault().post(RefreshFragmentEvent(ContactFragment::class))
                    onChangeAdapterState(false)
                    updateNoGroupList()
                }
            }

            updateNoGroupList()

            // Load-more calls the same request, and the adapter's page value decides which page is
            // fetched.
            userListAdapter.loadMoreModule.setOnLoadMoreListener {
                updateNoGroupList()
            }
        } else {
            initToolbar()
            // Cached group data, written by update(), lets the members and title appear before the
            // network reply. On a first visit the cache may be empty, which gives an empty title
            // and setList(null) until update() returns.
            val groupInfo by Preference<UserGroup>(this, "UserGroup$groupId", UserGroup::class.java)
            setWhiteStatusBar(groupInfo?.group_name ?: "")
            userListAdapter.setList(
                groupInfo?.friend_list
            )
            update()
        }
    }

    private fun updateNoGroupList() {
        HttpClient.httpClient?.getNoGroupFriendList(userListAdapter.page) {
            userListAdapter.update(it)
        }
    }

    /**
     * Builds a new PopupWindow and new listeners on each call. It is called from onResume, so a
     * fresh popup is built on every resume in group mode.
     */
    private fun initToolbar() {
        toolbar_layout.apply {
            findViewById<SuperTextView>(R.id.toolbar_menu_text).drawableWidth = dip2px(30F)
            findViewById<SuperTextView>(R.id.toolbar_menu_text).drawableHeight = dip2px(30F)
            findViewById<SuperTextView>(R.id.toolbar_menu_text).drawable = resources.getDrawable(R.drawable.more_black)

            // Starts outside check mode, which sets isShowState to true, so the first tap on the
            // menu button opens the popup.
            onChangeAdapterState(false)

            val contentView = LayoutInflater.from(this@ContactListActivity).inflate(
                R.layout.menu_contact_list,
                null
            )

            val popupWindow = PopupWindow(contentView)

            contentView.apply {
                // 移入群
                findViewById<TextView>(R.id.menu_move_in).setOnClickListener {
                    popupWindow.dismiss()
                    val intent = Intent(this@ContactListActivity, ChooseUserActivity::class.java)
                    intent.putExtra("type", 1)
                    // ChooseUserActivity opens with type 1. Its result is handled in
                    // onActivityResult, which adds the chosen ids to this group.
                    this@ContactListActivity.startActivityForResult(intent, 10086)
                }

                // 移除
                findViewById<TextView>(R.id.menu_move_out).setOnClickListener {
                    popupWindow.dismiss()
                    // Move out and delete share one bottom button. Each popup action replaces its
                    // click listener, so the last action chosen decides what the button does.
                    clear_text_delete.text = "移除"
                    onChangeAdapterState(true)

                    clear_text_delete.setOnClickListener {
                        HttpClient.httpClient?.removeUserGroup(
                            groupId,
                            userListAdapter.selectedUserIdList
                        ) {
                            EventBus.getDefault().post(RefreshFragmentEvent(ContactFragment::class))
                            onChangeAdapterState(false)
                            update()
                        }
                    }
                }

                // 删除
                findViewById<TextView>(R.id.menu_delete_manual).setOnClickListener {
                    popupWindow.dismiss()
                    clear_text_delete.text = "删除"
                    onChangeAdapterState(true)

                    clear_text_delete.setOnClickListener {
                        // 选择的好友 hx_name 列表
                        val hxNames = userListAdapter.selectedHxNameList
                        // 根据 user_id 删除好友
                        HttpClient.httpClient?.deleteFriend(
                            userListAdapter.selectedUserIdList,
                            null,
                            2,
                            groupId
                        ) {
                            // 根据 hx_name 删除本地 conversation
                            hxNames.forEach {
                                ChatUtils.deleteConversationByUsername(it)
                            }
                            EventBus.getDefault().post(RefreshFragmentEvent(ContactFragment::class))
                            onChangeAdapterState(false)
                            update()
                        }
                    }
                }

                // 排序删除
                findViewById<TextView>(R.id.menu_delete_sort).setOnClickListener {
                    popupWindow.dismiss()
                    // Sort-delete runs in its own activity. When it closes, onResume calls
                    // update() again.
                    startNewActivity(SortDeleteActivity::class.java) {
                        it.putExtra("group_id", groupId)
                    }
                }
            }

            popupWindow.apply {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                // Lets a touch outside the popup dismiss it.
                isOutsideTouchable = true
            }

            // One button does two jobs. While isShowState is true it opens the popup; in check
            // mode it shows "取消", and a tap cancels check mode.
            findViewById<SuperTextView>(R.id.toolbar_menu_text).setOnClickListener {
                if (findViewById<SuperTextView>(R.id.toolbar_menu_text).isShowState) {
                    popupWindow.showAsDropDown(findViewById<SuperTextView>(R.id.toolbar_menu_text))
                } else {
                    onChangeAdapterState(false)
                }
            }
        }
    }

    /**
     * multipleSelect defaults to isCheckable. For example, onChangeAdapterState(true) makes rows
     * checkable and multi-select, sets the text to "取消", sets isShowState to false and shows
     * contact_layout_menu; false reverses all of these. The selection is cleared on every call, so
     * picks never carry over between modes, and notifyDataSetChanged redraws the rows with the new
     * flags.
     */
    private fun onChangeAdapterState(isCheckable: Boolean, multipleSelect: Boolean = isCheckable) {
        toolbar_layout.apply {
            findViewById<SuperTextView>(R.id.toolbar_menu_text).text = if (isCheckable) {
                "取消"
            } else {
                ""
            }
            findViewById<SuperTextView>(R.id.toolbar_menu_text).isShowState = !isCheckable
        }
        userListAdapter.checkable = isCheckable
        userListAdapter.multiple = multipleSelect
        userListAdapter.selectedUserList.clear()
        contact_layout_menu.visibility = if (isCheckable) View.VISIBLE else View.GONE
        userListAdapter.notifyDataSetChanged()
    }

    /**
     * Fetches the group, stores it in the same Preference key that onResume reads, sets the title
     * (falling back to "好友列表" when group_name is null) and replaces the whole list.
     */
    fun update() {
        HttpClient.httpClient?.getGroupInfo(
            groupId
        ) {
            // Assigning to the delegated var below writes the response into the cache.
            var groupInfo by Preference<UserGroup>(this, "UserGroup$groupId", UserGroup::class.java)
            groupInfo = it
            println(groupInfo)
            setToolbarTitle(it.group_name ?: "好友列表")
            userListAdapter.setList(
                it.friend_list
            )
        }
    }

    /**
     * requestCode is not checked, so any RESULT_OK result that carries non-blank "ids" is sent to
     * addUsersGroup as one string.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // 添加用户到群组
            val ids = data?.getStringExtra("ids")
            ids.apply {
                // apply is inline, so this return exits onActivityResult and skips the server call
                // when ids is missing or blank.
                if (isNullOrBlank()) return
            }
            HttpClient.httpClient?.addUsersGroup(groupId, ids) {
                EventBus.getDefault().post(RefreshFragmentEvent(ContactFragment::class))
                update()
            }
        }
    }
}
