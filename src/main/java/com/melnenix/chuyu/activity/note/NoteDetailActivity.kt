/*
 * Shows one note with tabbed comment pages and a single input bar that switches between a new
 * comment, editing a comment, and writing or editing a reply. onCreate loads the note into the
 * shared note layout, then asks for the user's VIP status, and only that answer calls init to
 * build the comment pager. Each send passes checkCanCommend, then the HttpClient call, then clears
 * the input, resets to new-comment mode and calls update to reload counters and pages. Each mode
 * switch replaces the AtEditTextManager, and the current one receives every activity result except
 * the share request.
 */
package com.melnenix.chuyu.activity.note

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.google.android.material.tabs.TabLayoutMediator
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.activity.message.ChatActivity
import com.melnenix.chuyu.activity.user.ChooseUserActivity
import com.melnenix.chuyu.adapter.CommentPagerAdapter
import com.melnenix.chuyu.adapter.NoteListAdapter
import com.melnenix.chuyu.chat.ChatUtils
import com.melnenix.chuyu.fragment.SquareFragment
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.Comment
import com.melnenix.chuyu.model.Note
import com.melnenix.chuyu.model.Reply
import com.melnenix.chuyu.model.UserInfo
import com.melnenix.chuyu.utils.AtEditTextManager
import com.melnenix.chuyu.utils.BottomMenu
import com.melnenix.chuyu.utils.NoteDetailRefreshEvent
import com.melnenix.chuyu.utils.checkCanCommend
import com.melnenix.chuyu.utils.getAny
import com.melnenix.chuyu.utils.hideSoftInput
import com.melnenix.chuyu.utils.putAny
import com.melnenix.chuyu.utils.showBottomMenu
import com.melnenix.chuyu.utils.showSoftInput
import kotlinx.android.synthetic.main.activity_note_detail.*
import kotlinx.android.synthetic.main.item_square_note.view.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NoteDetailActivity : BaseActivity() {

    /**
     * Tab titles in pager order; their count also sets how many pages stay alive offscreen.
     */
    private val tabs by lazy {
        arrayOf("全部评论", "作者回复", "SVIP评论", "好友参与")
    }
    /**
     * Stays 0 when the starting intent carries no "id" extra.
     */
    var noteId = 0
    /**
     * Rebuilt on every mode switch, so it always belongs to whichever input box is visible.
     */
    private var editTextManager: AtEditTextManager? = null
    /**
     * Null until the VIP status request returns and init runs, so sorting and page refreshes
     * before that do nothing.
     */
    private var pagerAdapter: CommentPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_note_detail)
        setWhiteStatusBar("贴子详情")
        noteId = intent.getIntExtra("id", 0)
        // The callbacks bind the loaded note into the shared note layout: the first closes this
        // screen and sendFriend starts the share request.
        HttpClient.httpClient?.getNoteDetail(noteId) {
            NoteListAdapter.initNoteView(item_square_note, it, {
                finish()
            }, sendFriend = {
                // 10000: pick a friend to share the note with
                val intent = Intent(this@NoteDetailActivity, ChooseUserActivity::class.java)
                intent.putAny(it)
                startActivityForResult(intent, 10000)
            })
        }
        // Members (member > 0) get callbacks that open a comment or reply for editing; others get
        // null, so the pager has no edit action.
        HttpClient.httpClient?.getUserVipStatus() {
            init(
                if (it.member > 0) {
                    { c ->
                        runOnUiThread {
                            // runOnUiThread keeps the view changes on the main thread whichever
                            // thread calls the callback.
                            changeInputTypeComment(c)
                        }
                    }
                } else {
                    null
                }, if (it.member > 0) {
                    { rp, c ->
                        runOnUiThread {
                            changeInputTypeReply(c, rp)
                        }
                    }
                } else {
                    null
                }
            )
        }
        // Works even before the pager exists, but its menu actions only take effect once init has
        // set the adapter.
        initSortMenu()
    }

    override fun onResume() {
        super.onResume()
        update()
    }

    /**
     * Called from onResume, from the refresh event, from the pager's callback and after every
     * send.
     */
    fun update() {
        HttpClient.httpClient?.getNoteDetail(noteId) {
            // Fills only the counters and the like icon, leaving the rest of the note layout as
            // onCreate bound it; a null comment_num shows as 0.
            item_square_note.user_text_look.setText(it.look.toString())
            item_square_note.user_text_comment.setText((it.comment_num ?: 0).toString())
            item_square_note.user_text_star.setText(it.love.toString())
            // A love_status of 1 shows the already-liked icon; any other value, including null,
            // shows the plain one.
            when (it.love_status) {
                1 -> {
                    item_square_note.user_text_star.setDrawable(item_square_note.resources.getDrawable(R.drawable.ic_point_already_praise))
                }
                else -> {
                    item_square_note.user_text_star.setDrawable(item_square_note.resources.getDrawable(R.drawable.ic_point_praise))
                }
            }
        }
        // Runs right away, without waiting for the note request above to answer.
        pagerAdapter?.notifyDataSetChanged()
    }

    /** BaseActivity registers every screen: a deleted note closes its detail, another change refreshes it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NoteDetailRefreshEvent) {
        if (event.id == noteId) if (event.type == "NOTE_DELETE") finish() else update()
    }

    /**
     * Sort 1 is newest first and 2 is hottest; the active sort is tinted with the primary color
     * and the other with the text color.
     */
    private fun initSortMenu(){
        note_image_menu.setOnClickListener {
            supportFragmentManager.showBottomMenu(
                arrayListOf(BottomMenu("最新评论", colorId = when (pagerAdapter?.sort) {
                    1 -> R.color.colorPrimary
                    else -> R.color.textColor
                }) {
                    // Changing sort refreshes every page through the adapter.
                    pagerAdapter?.sort = 1
                    pagerAdapter?.notifyDataSetChanged()
                }, BottomMenu("热门评论", colorId = when (pagerAdapter?.sort) {
                    2 -> R.color.colorPrimary
                    else -> R.color.textColor
                }) {
                    pagerAdapter?.sort = 2
                    pagerAdapter?.notifyDataSetChanged()
                })
            )
        }
    }

    /**
     * Both callbacks default to null, which leaves the comment list without edit actions.
     */
    fun init(
        editComment: ((Comment) -> Unit)? = null,
        editReply: ((Reply, Comment) -> Unit)? = null
    ) {
        // The type list 1 to 4 lines up with the four tab titles by position. Tapping a comment
        // opens a new reply to it.
        pagerAdapter = CommentPagerAdapter(
            this,
            editComment,
            editReply,
            {
                update()
            },
            noteId,
            mutableListOf(1, 2, 3, 4),
            onItemClickListener = {
                changeInputTypeReply(it)
            }
        )
        comment_view_pager.also {
            it.adapter = pagerAdapter
            // Keeps all four comment pages in memory, so switching tabs does not rebuild them.
            it.offscreenPageLimit = tabs.size
        }
        // Tab text comes from tabs by position, so tabs and the type list must stay the same
        // length.
        TabLayoutMediator(tabLayout, comment_view_pager) { tab, position ->
            tab.text = tabs[position]
        }.attach()
        // Starts in new-comment mode, which creates the first AtEditTextManager.
        changeInputTypeComment()
    }

    /**
     * A null comment means a new comment on this note; a non-null one means that comment is being
     * edited.
     */
    internal fun changeInputTypeComment(comment: Comment? = null) {
        note_layout_comment.visibility = View.VISIBLE
        note_layout_reply.visibility = View.GONE
        editTextManager =
            AtEditTextManager(this, note_edit_recommend, { text, ids ->
                this.checkCanCommend() {
                    // The comment captured here decides at send time whether the text edits a
                    // comment or posts a new one.
                    if (comment != null) {
                        HttpClient.httpClient?.editComment(
                            comment.comment_id,
                            text,
                            ids
                        ) {
                            note_edit_recommend.hideSoftInput()
                            editTextManager?.editText?.text = null
                            // An edit adds no comment: the count stays, and the input goes back to new-comment mode.
                            changeInputTypeComment()
                            pagerAdapter?.notifyDataSetChanged()
                            update()
                        }
                    } else {
                        // Posts a new top-level comment on noteId with the text and the mentioned
                        // ids.
                        HttpClient.httpClient?.commentNote(
                            noteId,
                            text,
                            null,
                            1,
                            ids
                        ) {
                            note_edit_recommend.hideSoftInput()
                            editTextManager?.editText?.text = null
                            item_square_note.user_text_comment.setText(
                                ((item_square_note.user_text_comment.text.toString()
                                    .toIntOrNull()
                                    ?: 1).toString())
                            )
                            // Every square list that holds this note gets its comment count raised
                            // by one and that row redrawn; the last match sets the counter shown
                            // here.
                            SquareFragment.pagerAdapter?.adapterList?.forEach {
                                it.data.forEachIndexed { index, note ->
                                    if (note.id == noteId) {
                                        note.comment_num = (note.comment_num ?: 0) + 1
                                        item_square_note.user_text_comment.setText(
                                            (note.comment_num ?: 0).toString()
                                        )
                                        it.notifyItemChanged(index)
                                    }
                                }
                            }
                            pagerAdapter?.notifyDataSetChanged()
                            update()
                        }
                    }
                }
            })
        // In edit mode the box gets focus and the keyboard, and is filled with the old text.
        if (comment != null) {
            note_edit_recommend.requestFocus()
            note_edit_recommend.showSoftInput()
            note_edit_recommend.setText(comment.content)
        }
    }

    /**
     * A null reply means a new reply to comment; otherwise that reply is being edited. Either way
     * the reply bar replaces the comment bar.
     */
    internal fun changeInputTypeReply(comment: Comment, reply: Reply? = null) {
        note_layout_comment.visibility = View.GONE
        note_layout_reply.visibility = View.VISIBLE
        note_edit_reply.requestFocus()
        note_edit_reply.showSoftInput()
        note_edit_reply.hint = "请输入回复内容"
        note_text_reply_hint.text = "回复 ${comment.getNick_name()}"
        // Cancel drops the reply and goes back to new-comment mode without sending anything.
        note_button_cancel_reply.setOnClickListener {
            note_edit_reply.hideSoftInput()
            changeInputTypeComment()
        }
        editTextManager =
            AtEditTextManager(this, note_edit_reply, { text, ids ->
                this.checkCanCommend() {
                    // Edit or new reply is chosen from the reply captured when this mode opened.
                    if (reply != null) {
                        HttpClient.httpClient?.editReply(
                            reply.reply_id,
                            text,
                            ids
                        ) {
                            // After sending, the reply box is cleared and the view returns to
                            // comment mode, which rebuilds the manager.
                            comment_view_pager.adapter?.notifyDataSetChanged()
                            note_edit_reply.hideSoftInput()
                            editTextManager?.editText?.text = null
                            changeInputTypeComment()
                            update()
                        }
                    } else {
                        // Posts a new reply under the comment, carrying the mentioned ids.
                        HttpClient.httpClient?.reply(
                            comment.comment_id,
                            text,
                            ids,
                            null
                        ) {
                            comment_view_pager.adapter?.notifyDataSetChanged()
                            note_edit_reply.hideSoftInput()
                            editTextManager?.editText?.text = null
                            changeInputTypeComment()
                            update()
                        }
                    }
                }
            })
        // Only an edit fills the box; a new reply starts empty under the hint.
        if (reply != null) {
            note_edit_reply.setText(reply.content)
        }
    }

    /**
     * Cancelled or failed results are ignored for every request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // 10000 is the share request started from sendFriend. Its result carries both the chosen
            // friend and the note.
            if (requestCode == 10000) {
                // Both values are read from the same result intent; either can be null.
                val friend = data?.getAny(UserInfo::class.java)
                val note = data?.getAny(Note::class.java)
                // The note message is sent even if no friend came back, but the chat only opens
                // when one did.
                ChatUtils.sendNoteMessage(note, friend?.hx_name)
                friend?.let {
                    ChatActivity.startChatActivity(this@NoteDetailActivity, it)
                }
            } else {
                // Any other successful result goes to the current AtEditTextManager.
                data?.let {
                    editTextManager?.onResult(it)
                }
            }
        }
    }
}
