/*
 * Shows the contacts screen as one list: three fixed entries, then the user's groups, then friends
 * who are in no group. onCreateView connects the adapter, pull-to-refresh and load-more, then
 * starts a refresh that calls updateList. updateList makes two requests in a row and only then
 * replaces the adapter data. The delete, rename and create dialogs share the dialog field, and
 * each one calls updateList again after its server call succeeds.
 */
package com.melnenix.chuyu.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.entity.MultiItemEntity

import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.SearchActivity
import com.melnenix.chuyu.activity.user.BlackListActivity
import com.melnenix.chuyu.activity.user.ContactListActivity
import com.melnenix.chuyu.activity.user.NewFriendListActivity
import com.melnenix.chuyu.activity.user.SortDeleteActivity
import com.melnenix.chuyu.adapter.UserGroupAdapter
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.UserGroup
import com.melnenix.chuyu.model.UserInfo
import com.melnenix.chuyu.utils.Preference
import com.melnenix.chuyu.utils.loadAvatar
import com.melnenix.chuyu.utils.openLeftPane
import com.melnenix.chuyu.utils.startNewActivity
import com.melnenix.chuyu.widget.MyDialogFragment

import kotlinx.android.synthetic.main.fragment_contact.view.*

/**
 * 联系人页面
 *
 * */
class ContactFragment : BaseFragment() {

    // Every action replaces this with a new dialog before showing it, so it only holds the most
    // recent one.
    var dialog: MyDialogFragment? = null
    // The adapter gets five callbacks. The first three build a confirm or text-entry dialog that
    // sends a request and then reloads the list. The last two open an activity.
    val adapter = UserGroupAdapter(
            { user ->
                dialog = MyDialogFragment("是否确定要删除该好友？ ", cancelCallback = {  }
                ) {
                    // The request sends both user_id and hx_name, and the list reloads only in its
                    // completion callback.
                    HttpClient.httpClient?.deleteFriend(
                            user.user_id, user.hx_name) {
                        updateList()
                    }
                }
                // When fragmentManager is null the dialog is created but never shown.
                fragmentManager?.let { dialog?.show(it) }
            },
            { group ->
                dialog = MyDialogFragment(cancelCallback = { }, editHint = "请输入分组名称",
                        editText = group.group_name) {
                    // it is the text entered in the dialog, sent as the new group name.
                    HttpClient.httpClient?.renameGroup(group.group_id, it) {
                        updateList()
                    }
                }
                fragmentManager?.let { dialog?.show(it) }
            },
            { group ->
                dialog = MyDialogFragment("是否确定要删除该分组？ ", cancelCallback = {  }
                ) {
                    HttpClient.httpClient?.deleteGroup(group.group_id) {
                        updateList()
                    }
                }
                fragmentManager?.let { dialog?.show(it) }
            },
            { activity?.let { it.startNewActivity(SortDeleteActivity::class.java) } },
            { activity?.let { it.startNewActivity(ContactListActivity::class.java) } })

    /**
     * 更新列表
     */
    fun updateList() {
        HttpClient.httpClient?.getContactList {
            view?.smartRefreshLayout?.finishRefresh()
            // The list is rebuilt on each call, so entries from earlier loads never pile up.
            val list = ArrayList<MultiItemEntity>()
            list.add(UserGroup("新的朋友", R.drawable.ic_ixn_newfriend, 3) { _, _ ->
                activity?.let { it.startNewActivity(NewFriendListActivity::class.java) }
            }.apply {
                // A null new_friend gives an empty tip; otherwise the value is turned into text.
                tip = (it.new_friend ?: "").toString()
            })
            list.add(UserGroup("黑名单", R.drawable.ic_blacklist, 3) { _, _ ->
                activity?.let { it.startNewActivity(BlackListActivity::class.java) }
            })
            list.add(UserGroup("新建自定义分组", R.drawable.ic_custom, 3) { _, _ ->
                dialog = MyDialogFragment(cancelCallback = { }, editHint = "请输入分组名称") {
                    HttpClient.httpClient?.addGroup(it) {
                        updateList()
                    }
                }
                fragmentManager?.let { dialog?.show(it) }
            })
            // Null groups are skipped. Each kept group gets a callback that passes its group_id to
            // ContactListActivity.
            it.group_list?.forEach {
                it?.let {
                    it.callback = { _, _ ->
                        activity?.let { context ->
                            val intent = Intent(activity, ContactListActivity::class.java)
                            intent.putExtra("group_id", it.group_id)
                            context.startActivity(intent)
                        }
                    }
                    // The tip shows the line value and the count as "line/count", for example
                    // "3/10".
                    it.tip = "${it.line}/${it.count}"
                    list.add(it)
                }
            }
            // The adapter is updated only after this second request returns, so groups and
            // ungrouped friends appear together. Setting page to 2 makes the next load-more ask
            // for page 2.
            HttpClient.httpClient?.getNoGroupFriendList {
                it.forEach {
                    it?.apply {
                        list.add(this)
                    }
                }
                adapter.setNewData(list)
                adapter.page = 2
            }
        }
    }

    /**
     * 更新后调用此函数
     */
    override fun update() {
        // page goes back to 1 before reloading, so paging starts over.
        adapter.page = 1
        updateList()
    }

    /**
     * 刷新数据
     */
    override fun refresh() {
        // autoRefresh fires the refresh listener set in onCreateView, which resets the page and
        // calls updateList.
        view?.smartRefreshLayout?.autoRefresh()
    }

    /**
     * 更新头像信息
     */
    override fun updateUserInfo(userInfo: UserInfo) {
        view?.apply { home_image_avatar.loadAvatar(userInfo) }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_contact, container, false)
        // The first avatar comes from the UserInfo cached in Preference. updateUserInfo replaces
        // it later.
        val userInfo: UserInfo? by Preference(view.context, UserInfo::class.java)
        view.home_image_avatar.loadAvatar(userInfo)
        view.home_image_avatar.setOnClickListener {
            openLeftPane()
        }
        view.user_list_contact.adapter = adapter
        view.smartRefreshLayout?.setOnRefreshListener {
            adapter.page = 1
            updateList()
        }
        // This starts the first load of the list when the view is created.
        view.smartRefreshLayout?.autoRefresh()
        adapter.loadMoreModule.setOnLoadMoreListener {
            // Each load-more asks for the page in adapter.page and passes the result to
            // adapter.update.
            HttpClient.httpClient?.getNoGroupFriendList(adapter.page) {
                adapter.update(it)
            }
        }
        view.home_text_search.setOnClickListener {
            // type 2 is passed to SearchActivity as an extra.
            activity?.let { context -> context.startNewActivity(SearchActivity::class.java){
                it.putExtra("type",2)
            } }
        }
        return view
    }
}
