/*
 * Shows one comment with its paged replies and lets the user reply, edit or delete. onCreate reads
 * the Comment from the intent, binds the adapter to the refresh layout, fills the header through
 * initCommentView, then sets the reply hint. The input note_edit_recommend is shared by two modes.
 * changeCommentStatus installs a focus listener whose AtEditTextManager posts new replies. The
 * adapter's edit callback removes that listener and installs a manager that edits an existing
 * reply, then restores reply mode. selectedNickname carries the chosen reply target into the reply
 * request, and editTextManager receives onActivityResult data.
 */
package com.melnenix.chuyu.activity.note

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.activity.user.UserInfoActivity
import com.melnenix.chuyu.adapter.ReplyListAdapter
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.Comment
import com.melnenix.chuyu.utils.AtEditTextManager
import com.melnenix.chuyu.utils.LevelViewManager
import com.melnenix.chuyu.utils.checkCanCommend
import com.melnenix.chuyu.utils.dialog
import com.melnenix.chuyu.utils.getAny
import com.melnenix.chuyu.utils.atSpan
import com.melnenix.chuyu.utils.hideSoftInput
import com.melnenix.chuyu.utils.loadAvatar
import com.melnenix.chuyu.utils.showSoftInput
import kotlinx.android.synthetic.main.activity_comment_detail.*

class CommentDetailActivity : BaseActivity() {

    var comment: Comment? = null

    var editTextManager: AtEditTextManager? = null
    var selectedNickname: String? = null

    // The first lambda gets the reply to edit and the second picks a reply target. The lazy value
    // captures comment when first read, so it must not be touched before onCreate reads the
    // intent.
    val adapter by lazy {
        ReplyListAdapter(this, {
            // With the focus listener removed, the requestFocus below cannot swap this edit
            // manager for a reply manager.
            note_edit_recommend.onFocusChangeListener = null
            editTextManager = AtEditTextManager(
                this, note_edit_recommend
            ) { text, atUsers ->
                if (text != it.content) {
                    // Reached only when the edited text differs from the reply's content;
                    // unchanged text just resets the field.
                    checkCanCommend {
                        HttpClient.httpClient?.editReply(
                            it.reply_id,
                            text,
                            atUsers
                        ) {
                            smartRefreshLayout.autoRefresh()
                        }
                    }
                }

                // The field is cleared and reply mode is restored at once, without waiting for the
                // edit request's callback.
                note_edit_recommend.text = null
                note_edit_recommend.clearFocus()
                note_edit_recommend.hideSoftInput()
                changeCommentStatus()
            }

            // Focus and keyboard come first, then the old text is loaded so the user edits the
            // existing content.
            note_edit_recommend.requestFocus()
            note_edit_recommend.showSoftInput()
            note_edit_recommend.setText(it.content)
        }, comment, {
            updateReplyNickname(it.getNick_name())
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment_detail)
        comment = intent.getAny(Comment::class.java)

        // Counts the shown comment plus the remaining replies. For example, surplus 4 gives "5
        // 条回复", and a null reply gives 1.
        setWhiteStatusBar(
            "${1 + (comment?.reply?.surplus ?: 0)} 条回复"
        )

        // This is the first read of adapter, after comment is set, so the adapter is built with
        // the loaded comment.
        recyclerView.adapter = adapter
        // Each load asks for adapter.page of this comment's replies and hands the result to the
        // adapter's callback.
        adapter.bindRefreshLayout(smartRefreshLayout) {
            HttpClient.httpClient?.getCommentReply(
                comment?.comment_id, adapter.page, it
            )
        }
        comment?.let { initCommentView(it) }
        updateReplyNickname()
    }

    // Null means replying to the comment's author. The hint then falls back to the comment's
    // nickname, then to an empty name.
    fun updateReplyNickname(nick_name: String? = null) {
        selectedNickname = nick_name
        note_edit_recommend.hint = "回复 ${nick_name ?: comment?.getNick_name() ?: ""}"
    }

    private fun initCommentView(item: Comment) {
        comment_layout_header.setOnClickListener {
            updateReplyNickname()
        }

        comment_text_content.setOnClickListener {
            updateReplyNickname()
        }

        home_image_avatar.loadAvatar(item)
        home_image_avatar.setOnClickListener {
            UserInfoActivity.startUserInfoActivity(this@CommentDetailActivity, item.comment_uid)
        }
        LevelViewManager.setLevelView(
            item.level ?: 0,
            item_home_level
        )

        if (item.member_status > 0) {
            LevelViewManager.setVipLevel(item, vip_text_vip_level)
        } else {
            vip_text_vip_level.visibility = View.INVISIBLE
        }

        // The comment counts as the user's own only when its uid is non-blank and equals the
        // logged-in user's id.
        if (!item.comment_uid.isNullOrBlank() && userInfo?.user_id == item.comment_uid) {
            comment_text_nickname.text = "我的评论"
            comment_text_delete.visibility = View.VISIBLE
            comment_text_delete.setOnClickListener {
                dialog("确认删除该条评论?",
                    negative = {},
                    positive = {
                        HttpClient.httpClient?.deleteComment(item.comment_id) {
                            finish()
                        }
                    })
            }

            // The edit button is shown only when the fetched status has member > 0; otherwise its
            // visibility is left as in the layout.
            HttpClient.httpClient?.getUserVipStatus {
                if (it.member > 0) {
                    comment_text_edit.visibility = View.VISIBLE
                    comment_text_edit.setOnClickListener {
                        changeCommentEditStatus(true, item)
                    }
                }
            }

        } else {
            comment_text_nickname.text = item.nickName
            comment_text_delete.visibility = View.INVISIBLE
        }
        comment_text_time.text = item.create_time ?: "刚刚"
        comment_text_content.setText(item.content)
        comment_text_content.atSpan()
        comment_text_star.text = item.like.toString()
        // After a like, the count shows the number returned by the server rather than a local
        // increment.
        comment_text_star.setOnClickListener {
            checkCanCommend {
                HttpClient.httpClient?.likeComment(item.comment_id) {
                    comment_text_star.text = it.toString()
                }
            }
        }
        // Puts the input in reply mode once the header is filled.
        changeCommentStatus()
    }

    fun changeCommentStatus() {
        // Each focus gain builds a fresh reply manager, and losing focus sets it to null, so
        // results arriving then are dropped. A successful reply clears the text, resets the target
        // to the comment's author and reloads the list.
        note_edit_recommend.setOnFocusChangeListener { v, hasFocus ->
            editTextManager = if (hasFocus) {
                AtEditTextManager(
                    this, note_edit_recommend
                ) { text, atUsers ->
                    checkCanCommend {
                        HttpClient.httpClient?.reply(
                            comment?.comment_id,
                            text,
                            atUsers,
                            selectedNickname
                        ) {
                            note_edit_recommend.text = null
                            updateReplyNickname()
                            smartRefreshLayout.autoRefresh()
                        }
                    }
                }

            } else {
                null
            }
        }
    }

    // Switches the comment text between an editable field and a tappable display that selects the
    // comment as reply target.
    fun changeCommentEditStatus(editable: Boolean, comment: Comment) {
        if (editable) {
            comment_text_content.isEnabled = true
            comment_text_edit.visibility = View.GONE
            comment_text_content.isFocusable = true
            comment_text_content.isFocusableInTouchMode = true
            comment_text_content.requestFocus()
            comment_bottom_reply.visibility = View.GONE
            comment_text_content.isClickable = false

            comment_text_content.setOnEditorActionListener { v, actionId, event ->
                // Submit only on the done action or on key release
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    if (event?.action != KeyEvent.ACTION_UP) {
                        return@setOnEditorActionListener true
                    }
                }
                val currentContent = comment_text_content.text.toString()
                // The edit is sent only when the text changed; comment.content and the shown text
                // are updated only in the success callback.
                if (currentContent != comment.content) {
                    HttpClient.httpClient?.editComment(
                        comment.comment_id,
                        comment_text_content.text.toString()
                    ) {
                        comment.content = currentContent
                        comment_text_content.setText(currentContent)
                    }
                }
                // Edit mode ends before the server answers, so the old comment.content shows until
                // the success callback sets the new text.
                changeCommentEditStatus(false, comment)
                return@setOnEditorActionListener true
            }

            // Without this, a tap while editing would reset the reply target.
            comment_text_content.setOnClickListener(null)
        } else {
            comment_bottom_reply.visibility = View.VISIBLE
            comment_text_content.isFocusable = false
            comment_text_content.isFocusableInTouchMode = false
            comment_text_edit.visibility = View.VISIBLE
            // Restores the saved content, discarding any text that was not sent.
            comment_text_content.setText(comment.content)
            comment_text_content.setOnEditorActionListener(null)
            comment_text_content.isClickable = true
            comment_text_content.setOnClickListener { updateReplyNickname() }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Data goes to whichever manager is current, which may be null when the field has no
        // focus.
        if (data != null) {
            editTextManager?.onResult(data)
        }
    }
}
