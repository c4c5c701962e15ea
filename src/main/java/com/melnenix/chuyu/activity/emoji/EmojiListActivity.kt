/*
 * Shows one group's custom emoji and lets the user delete the selected ones. The group id comes
 * from the launching intent, and page 1 is loaded at startup. Later pages load through the
 * adapter's load-more hook. The toolbar button reads the selected ids from the adapter, asks for
 * confirmation, and calls the delete request. When that request calls back, the list drops the
 * selected items locally instead of reloading.
 */
package com.melnenix.chuyu.activity.emoji

import android.os.Bundle
import android.view.View
import com.cydaria.http.ToastUtils
import com.hyphenate.easeui.ui.EaseChatFragment
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.adapter.EmojiListAdapter
import com.melnenix.chuyu.utils.dialog
import kotlinx.android.synthetic.main.activity_emoji_list.*
import kotlinx.android.synthetic.main.activity_emoji_list.view.*

class EmojiListActivity : BaseActivity() {

    val adapter = EmojiListAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_emoji_list)
        setWhiteStatusBar("删除表情")
        // A missing extra defaults to 0, so any non-positive id closes the screen before a
        // listener is set or a request is sent.
        val groupId = intent.getIntExtra("groupId", 0)
        if (groupId <= 0) {
            finish()
            return
        }
        toolbar_layout.apply {
            toolbar_menu_text.visibility = View.VISIBLE
            toolbar_menu_text.text = "删除"
            toolbar_menu_text.setTextColor(resources.getColor(R.color.colorPrimary))
            toolbar_menu_text.setOnClickListener {
                val ids = adapter.getIdsText()
                // An empty id text means nothing is selected, so a toast is shown and no dialog
                // opens.
                if (ids.isEmpty()) {
                    ToastUtils.toast("请选择要删除的自定义表情")
                    return@setOnClickListener
                }
                dialog("确认删除该表情,该操作不可恢复", negative = {}, positive = {
                    EaseChatFragment.httpClient?.deleteEmoji(ids) {
                        // This runs only in the delete callback and removes every item in
                        // selectedList from the current data.
                        adapter.data.filter {
                            !adapter.selectedList.contains(it)
                        }.let { adapter.setList(it) }
                    }
                })

            }
        }
        update(groupId)
        // Each load-more request asks for the adapter's current page, so the adapter decides which
        // page comes next.
        adapter.loadMoreModule.setOnLoadMoreListener { update(groupId, adapter.page) }
        recyclerView.adapter = adapter
    }

    /** 更新数据 */
    fun update(groupId: Int, page: Int = 1) {
        // httpClient is nullable; when it is null no request is made and the list stays unchanged.
        EaseChatFragment.httpClient?.getGroupEmojiList(groupId, page) {
            adapter.update(it)
        }
    }

}
