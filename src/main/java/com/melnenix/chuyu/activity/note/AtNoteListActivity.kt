/*
 * Shows a list of notes of one kind, picked by the launching intent, pages it from the server and
 * lets the user reply in place. onCreate picks the title and builds the adapter, passing it the
 * reply lambda. The refresh layout drives paged loading through HttpClient using the adapter's
 * current page. The reply lambda opens the inline reply box and installs a new AtEditTextManager,
 * whose submit sends a comment reply or a note comment, and onActivityResult hands results back to
 * that manager.
 */
package com.melnenix.chuyu.activity.note

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.adapter.AtNoteListAdapter
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.AtNote
import com.melnenix.chuyu.utils.AtEditTextManager
import com.melnenix.chuyu.utils.checkCanCommend
import com.melnenix.chuyu.utils.hideSoftInput
import com.melnenix.chuyu.utils.showSoftInput
import kotlinx.android.synthetic.main.activity_note_list.*

class AtNoteListActivity : BaseActivity() {
    companion object {
        const val SHOW_TYPE_COMMENT_ME = 1
        const val SHOW_TYPE_MY_COMMENT = 2
        const val SHOW_TYPE_STAR = 3
        const val SHOW_TYPE_AT = 4
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_note_list)
        // A missing "type" extra gives 0, which matches no constant, so the title falls to the
        // empty string.
        val type = intent.getIntExtra("type", 0)
        val adapter = AtNoteListAdapter(type, reply)
        val title = when(type){
            SHOW_TYPE_AT -> "@我的"
            SHOW_TYPE_COMMENT_ME -> "评论我的"
            SHOW_TYPE_MY_COMMENT -> "我评论的"
            SHOW_TYPE_STAR -> "点赞我的"
            else -> ""
        }
        setWhiteStatusBar(title)
        recyclerView.adapter = adapter
        // Each refresh or load-more runs this with a callback, sending the list type and the
        // adapter's page.
        adapter.bindRefreshLayout(smartRefreshLayout) { callback ->
            HttpClient.httpClient?.getAtNoteList(type, adapter.page,callback)
        }
    }
    // Replaced on every reply, so later activity results reach the manager of the latest reply
    // box.
    private var editTextManager: AtEditTextManager? = null
    @SuppressLint("SetTextI18n")
    val reply: (type:Int, item: AtNote?) -> Unit = { type,item ->
        note_layout_reply.visibility = View.VISIBLE
        note_edit_reply.requestFocus()
        note_edit_reply.showSoftInput()
        note_text_reply_hint.text = "回复 ${item?.getNick_name()}"
        val hideReplyLayout = {
            note_edit_reply.hideSoftInput()
            note_layout_reply.visibility = View.GONE
        }
        note_button_cancel_reply.setOnClickListener { hideReplyLayout() }
        editTextManager = AtEditTextManager(this, note_edit_reply) { content,atIds->
            checkCanCommend {
                // Only these two list types send anything; for the star and @ lists the submit
                // does nothing.
                when(type){
                    SHOW_TYPE_COMMENT_ME -> HttpClient.httpClient?.reply(item?.comment_id, content,atIds, item?.getNick_name(), hideReplyLayout)
                    SHOW_TYPE_MY_COMMENT -> HttpClient.httpClient?.commentNote(item?.note_id, content, null, 1, atIds,hideReplyLayout)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            editTextManager?.onResult(data)
        }
    }

}
