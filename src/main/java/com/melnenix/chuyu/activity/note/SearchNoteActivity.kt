/*
 * Searches notes by keyword and lets the user forward a result to a chosen friend as a chat
 * message. Pressing the keyboard search action resets paging to 1 and queries; reaching the list
 * end loads more with the adapter's current page. Clicking a note opens ChooseUserActivity with it
 * attached, and its result is read back here as a UserInfo and a Note, sent through ChatUtils,
 * after which the chat opens.
 */
package com.melnenix.chuyu.activity.note

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.coorchice.library.SuperTextView
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.activity.message.ChatActivity
import com.melnenix.chuyu.activity.user.ChooseUserActivity
import com.melnenix.chuyu.adapter.NoteListAdapter
import com.melnenix.chuyu.chat.ChatUtils
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.Note
import com.melnenix.chuyu.model.UserInfo
import com.melnenix.chuyu.utils.getAny
import com.melnenix.chuyu.utils.putAny

class SearchNoteActivity : BaseActivity() {

    /**
     * The clicked item goes into the intent; request code 10000 ties the reply to
     * onActivityResult.
     */
    val adapter = NoteListAdapter {
        val intent = Intent(this, ChooseUserActivity::class.java)
        intent.putAny(it)
        startActivityForResult(intent, 10000)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_note)
        setWhiteStatusBar()

        findViewById<EditText>(R.id.search_edit_search).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The page resets so a new search starts from the first page.
                    adapter.page = 1
                    update()
                }
                // Returning true marks every editor action as handled, not just search.
                return true
            }
        })

        val recyclerView = findViewById<RecyclerView>(R.id.home_list_user)
        recyclerView.adapter = adapter
        adapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                update()
            }
        })

        findViewById<SuperTextView>(R.id.menu_text_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
    }

    fun update() {
        // The field is read on each call, so a load-more after the text was edited without
        // pressing search queries the new text.
        HttpClient.httpClient?.searchNote(findViewById<EditText>(R.id.search_edit_search).text.toString(), adapter.page) {
            adapter.update(it)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && requestCode == 10000) {
            // Either value is null when no data came back.
            val friend = data?.let { it.getAny(UserInfo::class.java) }
            val note = data?.let { it.getAny(Note::class.java) }

            // This runs with whatever was read, nulls included.
            ChatUtils.sendNoteMessage(note, friend?.hx_name)

            // The chat opens only when a friend was returned.
            if (friend != null) {
                ChatActivity.startChatActivity(this@SearchNoteActivity, friend)
            }
        }
    }
}
