/*
 * Lets the user pick contacts and delete their local chat history. Conversation usernames from
 * ChatUtils go to getMessageList, and its result fills a checkable UserListAdapter. The select-all
 * button and the delete button both work on the adapter's selectedUserList. Deletion clears the
 * history for each selected entry's hx_name, then closes the screen.
 */
package com.melnenix.chuyu.activity.settings

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cydaria.http.ToastUtils
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.adapter.UserListAdapter
import com.melnenix.chuyu.chat.ChatUtils
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.widget.MyDialogFragment

/**
 * 多选联系人，清除本地聊天记录
 */
class ClearContactActivity : BaseActivity() {
    var centerDialog: MyDialogFragment? = null
    val userListAdapter = UserListAdapter(checkable = true)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clear_contact)
        setWhiteStatusBar("清除缓存")


        findViewById<RecyclerView>(R.id.search_list_user).run {
            adapter = userListAdapter
            // Only contacts that already have a local conversation are requested, since the names
            // come from loadConversationList.
            val users = ChatUtils.loadConversationList().run { ChatUtils.getHXUserNames(this) }
            // The list stays empty until this callback runs, and also when httpClient is
            // null.
            HttpClient.httpClient?.getMessageList(users) {
                userListAdapter.setList(it.list)
            }
        }


        findViewById<TextView>(R.id.clear_text_all).run {
            setOnClickListener {
                userListAdapter.run {

                    // Toggles by count, not by content. With 3 rows and 1 selected, all 3 become
                    // selected, and with 3 of 3 selected, the selection empties. The selected
                    // entries are the adapter's own data objects.
                    if (selectedUserList.size == data.size) {
                        selectedUserList.clear()
                    } else {
                        selectedUserList.clear()
                        selectedUserList.addAll(data)
                    }
                    // A full refresh is needed because the check state of every row may have
                    // changed.
                    notifyDataSetChanged()
                }
            }
        }


        //清除聊天记录
        findViewById<TextView>(R.id.clear_text_delete).run {

            setOnClickListener {
                centerDialog?.dismiss()
                centerDialog = MyDialogFragment("确定清空所选本地聊天记录嘛？让记忆如花瓣随风飘散......", title = "温馨提示", cancelCallback = {}, confirmCallback = {
                    userListAdapter.selectedUserList.forEach { ChatUtils.clearHistoryByUsername(it?.hx_name) }
                    ToastUtils.toast("清除成功")
                    finish()
                })
                centerDialog?.show(supportFragmentManager) //show()方法内必须传入FragmentManager
            }
        }
    }
}
