/*
 * Shows one user's notes in a refreshable list and, when that user is the signed-in user, adds a
 * header grid of shortcut menus that carry unread badges. The user id comes from the "user_id"
 * extra, or from the signed-in user if the extra is absent. Each load requested through the
 * refresh layout fetches the adapter's current page and also re-fetches badges. Badges are
 * re-fetched on resume and on RefreshFragmentEvent too, with EventBus registered in onCreate and
 * unregistered in onDestroy. The toolbar button opens a bottom dialog for choosing which kind of
 * note to post.
 */
package com.melnenix.chuyu.activity.note

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.coorchice.library.SuperTextView
import com.cydaria.http.widget.MyBottomDialog
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.activity.settings.ReportListActivity
import com.melnenix.chuyu.adapter.Menu
import com.melnenix.chuyu.adapter.MenuAdapter
import com.melnenix.chuyu.adapter.UserNoteListAdapter
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.Note
import com.melnenix.chuyu.utils.RefreshFragmentEvent
import com.melnenix.chuyu.utils.RefreshNoteEvent
import com.melnenix.chuyu.utils.dip2px
import com.melnenix.chuyu.utils.startNewActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import me.shaohui.bottomdialog.BaseBottomDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserNoteActivity : BaseActivity() {
    /**
     * Order matters: initBadge writes badges by index (0–4 and 7), so reordering or inserting
     * entries changes which menu gets which count; indexes 5 and 6 get no badge from initBadge.
     */
    private val menuAdapter = MenuAdapter(
        listOf(
            Menu(R.drawable.ic_reply, "@我的") {
                // The badge-cancel call goes out before navigating, and onResume re-fetches badges
                // when the user comes back.
                HttpClient.httpClient?.cancelAitBadge()
                startNewActivity(AtNoteListActivity::class.java) {
                    it.putExtra("type", AtNoteListActivity.SHOW_TYPE_AT)
                }
            },
            Menu(R.drawable.ic_fabulous, "点赞我的") {
                HttpClient.httpClient?.cancelLikeBadge()
                startNewActivity(AtNoteListActivity::class.java) {
                    it.putExtra("type", AtNoteListActivity.SHOW_TYPE_STAR)
                }
            },
            Menu(R.drawable.ic_my_comment, "评论我的") {
                HttpClient.httpClient?.cancelCommitBadge()
                startNewActivity(AtNoteListActivity::class.java) {
                    it.putExtra("type", AtNoteListActivity.SHOW_TYPE_COMMENT_ME)
                }
            },
            Menu(R.drawable.ic_confindment_home, "禁闭室") {
                HttpClient.httpClient?.cancelBrigBadge()
                startNewActivity(BrigActivity::class.java)
            },
            Menu(R.drawable.ic_darft, "草稿") {
                HttpClient.httpClient?.cancelDraftBadge()
                startNewActivity(DraftActivity::class.java)
            },
            Menu(R.drawable.ic_mine_comment, "我的评论") {
                startNewActivity(AtNoteListActivity::class.java) { it.putExtra("type", AtNoteListActivity.SHOW_TYPE_MY_COMMENT) }
            },
            Menu(R.drawable.ic_colletion, "我的收藏") {
                startNewActivity(CollectListActivity::class.java)
            },
            Menu(R.drawable.ic_report, "我的举报") {
                HttpClient.httpClient?.cancelReportBadge()
                startNewActivity(ReportListActivity::class.java)
            }
        )
    )
    var userId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_note)
        EventBus.getDefault().register(this)
        // With no extra and no signed-in user, both sides are null, so the comparison below is
        // still true and the own-profile header is shown.
        userId = intent.getStringExtra("user_id") ?: userInfo?.user_id
        if (userId == userInfo?.user_id) {
            initToolbar("我的生活")
            // The header layout's root is itself a RecyclerView; nested scrolling is turned off so
            // it scrolls with the outer note list instead of on its own.
            val recyclerView = LayoutInflater.from(this)
                .inflate(R.layout.item_my_note_header, null, false) as RecyclerView
            recyclerView?.adapter = menuAdapter
            recyclerView?.isNestedScrollingEnabled = false
            noteListAdapter.addHeaderView(recyclerView)
        } else {
            initToolbar("TA的生活")
        }

        findViewById<RecyclerView>(R.id.my_note_list).adapter = noteListAdapter
        // This lambda is the loader that the adapter runs through the refresh layout. It requests
        // notes for the adapter's current page, hands the result to update, and refreshes badges
        // on every load.
        noteListAdapter.bindRefreshLayout(findViewById(R.id.smartRefreshLayout)) {
            HttpClient.httpClient?.getUserNoteList(userId, noteListAdapter.page) {
                // The refresh indicator is stopped only once the response arrives, not when the
                // request is sent.
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                noteListAdapter.update(it)
            }
            initBadge()
        }
    }

    /**
     * Main-thread delivery keeps the badge writes and notifyDataSetChanged in initBadge on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshFragmentEvent) {
        initBadge()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        initBadge()
    }

    fun initBadge() {
        // The menu redraws at once with the current badge values, then redraws again when the
        // callback has written the fetched counts.
        menuAdapter.notifyDataSetChanged()
        HttpClient.httpClient?.getMyLifeBadge {
            menuAdapter.data[0].badge = it.ati_mark
            menuAdapter.data[1].badge = it.like_mark
            menuAdapter.data[2].badge = it.comment_mark
            menuAdapter.data[3].badge = it.brig_mark
            menuAdapter.data[4].badge = it.draft_mark
            menuAdapter.data[7].badge = it.report_mark
            menuAdapter.notifyDataSetChanged()
        }
    }

    private fun initToolbar(title: String) {
        setWhiteStatusBar(title)
        val toolbarMenu: View = findViewById<View>(R.id.toolbar_layout)
        toolbarMenu.findViewById<SuperTextView>(R.id.toolbar_menu_text).run {
            text = null
            setDrawable(getDrawable(R.drawable.ic_write))
            setDrawableWidth(dip2px(toolbarMenu.context, 19f))
            setDrawableHeight(dip2px(toolbarMenu.context, 17f))
            setOnClickListener { showBottomDialog() }
        }
    }

    /**
     * Property initializers run when the object is constructed, so this adapter already exists
     * when onCreate uses it even though it is declared further down.
     */
    internal val noteListAdapter = UserNoteListAdapter()
    internal var bottomDialog: BaseBottomDialog? = null

    private fun showBottomDialog() {
        // Any earlier dialog is dismissed first, so repeated taps replace the dialog instead of
        // stacking copies.
        bottomDialog?.dismiss()
        bottomDialog = MyBottomDialog(R.layout.dialog_square_send) {
            // 文本笔记
            it.findViewById<LinearLayout>(R.id.bottom_menu_text).setOnClickListener { startPostNoteActivity(Note.NOTE_TYPE_TEXT) }

            // 图文笔记
            it.findViewById<LinearLayout>(R.id.bottom_menu_image).setOnClickListener { startPostNoteActivity(Note.NOTE_TYPE_IMAGE) }

            // 语音笔记
            it.findViewById<LinearLayout>(R.id.bottom_menu_voice).setOnClickListener { startPostNoteActivity(Note.NOTE_TYPE_VOICE) }

            // 视频笔记
            it.findViewById<LinearLayout>(R.id.bottom_menu_video).setOnClickListener { startPostNoteActivity(Note.NOTE_TYPE_VIDEO) }

            // 取消
            it.findViewById<Button>(R.id.bottom_menu_cancel).setOnClickListener { bottomDialog?.dismiss() }
        }
        bottomDialog?.show(supportFragmentManager)
    }

    internal fun startPostNoteActivity(type: Int) {
        // The dialog is closed before launching, so it is not still open when the user returns.
        bottomDialog?.dismiss()
        PostNoteActivity.startPostNoteActivity(this, type)
    }

    override fun finish() {
        // The event is posted before super.finish(), so subscribers hear that notes may have
        // changed while this screen is closing.
        EventBus.getDefault().post(RefreshNoteEvent())
        super.finish()
    }

}
