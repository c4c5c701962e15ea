/*
 * Builds a bottom menu for a note row after fetching the user's VIP status. "Recommend" and
 * "collect" entries are always shown. The note's author also gets pin and edit entries when they
 * are a member, plus a delete entry. Everyone else gets a report entry. The actions receive this
 * listener and read the row and note through itemView and note.
 */
package com.melnenix.chuyu.adapter

import android.view.View
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.Note
import com.melnenix.chuyu.model.UserInfo
import com.melnenix.chuyu.utils.BottomMenu
import com.melnenix.chuyu.utils.checkCanCommend
import com.melnenix.chuyu.utils.dialog
import com.melnenix.chuyu.utils.showBottomMenu

class VipCheckClickListener(private val view: View,
                            private val userInfo: UserInfo?,
                            private val item: Note,
                            val delete: () -> Unit,
                            private val sendFriend: ((Note) -> Unit)?,
                            private val callback: (() -> Unit)?,
                            private val ellipsize: Boolean): View.OnClickListener {

    // The menu entries (NoteMenu) reach the row through these.
    val itemView get() = view
    val note get() = item

    override fun onClick(it: View) {
        // Inside this callback, `it` is the fetched VIP status, not the clicked View.
        HttpClient.httpClient?.getUserVipStatus {
            val menus = arrayListOf(
                    BottomMenu("推荐", null, null, recommendAction(this)),
                    BottomMenu("收藏", null, null, collectAction(this))
            )
            // The stored user as read when the row was bound.
            val info = userInfo
            // The author may pin/edit (VIP only) and delete; everyone else may report
            when (info?.user_id) {
                // This branch applies when the stored user's id equals the note's author id.
                item.note_uid -> {
                    // The pin and edit entries need a positive member value.
                    if (it.member > 0) {
                        // When is_stick is 1 the entry is labelled to unpin; any other value
                        // offers pinning.
                        menus.add(BottomMenu(if (item.is_stick != 1) "置顶" else "取消置顶", null, null, pinAction(this)))
                        menus.add(BottomMenu("编辑", null, null, editAction(this)))
                    }
                    menus.add(BottomMenu("删除", null, R.color.colorPrimary, deleteAction(this)))
                }
                else -> {
                    // Reporting first runs checkCanCommend, then shows an explanatory dialog. The
                    // report is sent only after the dialog's button is pressed.
                    menus.add(BottomMenu("举报", null, R.color.colorPrimary, clickAction@ {
                        val activity = view.context as? BaseActivity ?: return@clickAction
                        activity.checkCanCommend {
                            view.context.dialog("契小约的健康绿色环境是所有小主们的共同努力，因此我们呼吁每一位小主能担起监督平台的责任！如果该举报成立，您会获得3天VIP会员奖励哦！\n温馨提示：为降低客服小姐姐的工作压力，恶意举报会被处罚！", positiveText = "知道了") {
                                reportAction(this@VipCheckClickListener).invoke()
                            }
                        }
                    }))
                }
            }
            // This hard cast requires the row's context to be a BaseActivity when the status
            // arrives.
            val activity = view.context as BaseActivity
            activity.supportFragmentManager.showBottomMenu(menus)
        }
    }

}
