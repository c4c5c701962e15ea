/*
 * Lets the user pick friends from a paged list and returns the picks to the caller as an activity
 * result. onCreate sets up the confirm button, the list and the search box, then loads the first
 * page through updateUserList. The "type" extra chooses the source: for 1, the no-group friend
 * list with the search box hidden and multiple selection on; otherwise, the friend list filtered
 * by keyword. On confirm, the first selected user, any Note passed in, and the comma-joined ids
 * and names go into the result Intent.
 */
package com.melnenix.chuyu.activity.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.coorchice.library.SuperTextView
import com.cydaria.http.showLoadingDialog
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.adapter.UserListAdapter
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.Note
import com.melnenix.chuyu.utils.getAny
import com.melnenix.chuyu.utils.putAny

class ChooseUserActivity : BaseActivity() {
    val userListAdapter = UserListAdapter(2, true)
    /**
     * Stays -1 until onCreate reads the "type" extra, which it does before the first
     * updateUserList call, since that method branches on this value.
     */
    var type = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        //标题
        var title = intent.getStringExtra("title")
        if (title == null) {
            title = "选择好友"
        }
        val note = intent.getAny(Note::class.java)
        setWhiteStatusBar(title)

        //toolbar菜单按钮
        val toolBarLayout = findViewById<View>(R.id.toolbar_layout)
        toolBarLayout.findViewById<SuperTextView>(R.id.toolbar_menu_text).text = "确认"
        toolBarLayout.findViewById<SuperTextView>(R.id.toolbar_menu_text).setOnClickListener {
            val intent = Intent()
            val selectedList = userListAdapter.selectedUserList

            if (selectedList.isNotEmpty()) {
                intent.putAny(selectedList[0])
                // Users with a blank user_id are skipped. Each kept id and nick name gets a
                // trailing comma, which trim(',') strips, so ids 3 and 7 give "3,7".
                var ids = ""
                var name = ""
                selectedList.forEach {
                    if (!it?.user_id.isNullOrBlank()) {
                        ids += "${it?.user_id},"
                        name += "${it?.getNick_name()},"
                    }
                }
                intent.putAny(note)
                intent.putExtra("ids", ids.trim(','))
                intent.putExtra("name", name.trim(','))
            }
            // RESULT_OK is returned even when nothing was selected; the Intent then carries no ids
            // or name extras.
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        val listView = findViewById<RecyclerView>(R.id.search_list_user)
        listView.adapter = userListAdapter
        userListAdapter.setEmptyView(R.layout.no_data)

        type = intent.getIntExtra("type", -1)
        //搜索框
        findViewById<EditText>(R.id.search_edit_search).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                showLoadingDialog()

                updateUserList(findViewById<EditText>(R.id.search_edit_search).text.toString())
            }

            // Returning true consumes every editor action, not only the search action.
            true
        }

        updateUserList(null)
    }

    private fun updateUserList(keyword: String?) {
        // Clears the previous rows so a new keyword's results do not pile onto the old ones.
        userListAdapter.clear()
        if (type == 1) {
            findViewById<LinearLayout>(R.id.search_layout).visibility = View.GONE
            userListAdapter.multiple = true
            // For type 1 the keyword is ignored, and the first page replaces the list through
            // setList.
            HttpClient.httpClient?.getNoGroupFriendList(userListAdapter.page) {
                userListAdapter.setList(it)
            }

            // The load-more listener is set again on each call, so later pages use the current
            // keyword and type.
            userListAdapter.loadMoreModule.setOnLoadMoreListener {
                HttpClient.httpClient?.getNoGroupFriendList(userListAdapter.page) {
                    userListAdapter.update(it)
                }
            }
        } else {
            // A null keyword, as on the first load, is sent as an empty string. The first page is
            // added with update, which relies on the clear above.
            HttpClient.httpClient?.getFriendList(userListAdapter.page, keyword ?: "") {
                userListAdapter.update(it)
            }
            userListAdapter.loadMoreModule.setOnLoadMoreListener {
                HttpClient.httpClient?.getFriendList(userListAdapter.page, keyword ?: "") {
                    userListAdapter.update(it)
                }
            }
        }
    }
}
