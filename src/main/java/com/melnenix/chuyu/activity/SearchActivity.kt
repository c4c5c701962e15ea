/*
 * Searches users by keyword into a paged list, with the kind of search chosen by an Intent "type"
 * extra: 1, the default, or 2 for friends. A search key press starts page 1. The adapter's
 * load-more hook requests later pages using the keyword and page that the adapter holds.
 */
package com.melnenix.chuyu.activity

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.cydaria.http.ToastUtils
import com.cydaria.http.showLoadingDialog
import com.melnenix.chuyu.R
import com.melnenix.chuyu.adapter.UserListAdapter
import com.melnenix.chuyu.http.HttpClient

class SearchActivity : BaseActivity() {
    private val userListAdapter = UserListAdapter()
    var type: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        findViewById<RecyclerView>(R.id.search_list_user).adapter = userListAdapter
        type = intent.getIntExtra("type", 1)
        setWhiteStatusBar(if (type == 1) "搜索同好" else "搜索好友")
        if (type == 2) {
            findViewById<EditText>(R.id.search_edit_search).hint = "昵称、备注名"
        }
        // Load-more reuses the adapter's stored keyword, which updateUserList sets before each
        // request.
        userListAdapter.loadMoreModule.setOnLoadMoreListener { updateUserList(userListAdapter.keyword, userListAdapter.page) }
        findViewById<EditText>(R.id.search_edit_search).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                showLoadingDialog()
                updateUserList(findViewById<EditText>(R.id.search_edit_search).text.toString())
            }
            // Returns true for every action, so the editor action is consumed whatever key was
            // pressed.
            return@setOnEditorActionListener true
        }
    }

    private fun updateUserList(keyword: String?, page: Int = 1) {
        if (keyword.isNullOrEmpty()) {
            ToastUtils.toast("输入不能为空")
            return
        }
        // Page 1 means a new search, so earlier results are cleared; other pages keep them.
        if (page == 1) {
            userListAdapter.clear()
        }
        userListAdapter.keyword = keyword
        when (type) {
            // searchFriend takes page first while searchUser takes keyword first; a type other
            // than 1 or 2 sends no request.
            2 -> HttpClient.httpClient?.searchFriend(page, keyword) {
                userListAdapter.update(it)
            }
            1 -> HttpClient.httpClient?.searchUser(keyword, page) {
                userListAdapter.update(it)
            }
        }
    }
}
