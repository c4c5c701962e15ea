/*
 * One activity serves several emoji-group screens, picked by the integer "type" extra. Type 1
 * shows a create-group form and returns early. Every other type attaches emojiGroupAdapter to the
 * RecyclerView. It then lets initView set the adapter's mode, tip text and toolbar action, and
 * fetches the first page of groups. Every server call goes through the nullable
 * EaseChatFragment.httpClient, so when it is null a tap does nothing. Successful create and delete
 * calls post EmojiGroupEvent on the default EventBus, and sorting posts it too.
 */
package com.melnenix.chuyu.activity.emoji

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.coorchice.library.SuperTextView
import com.cydaria.http.ToastUtils
import com.hyphenate.easeui.ui.EaseChatFragment
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.adapter.EmojiGroupAdapter
import com.melnenix.chuyu.utils.EmojiGroupEvent
import com.melnenix.chuyu.utils.dialog
import com.melnenix.chuyu.utils.startNewActivity

import java.io.File

import org.greenrobot.eventbus.EventBus

/**
 * 表情库分组
 */
class EmojiGroupActivity : BaseActivity() {

    /**
     * A single adapter instance is shared by onCreate, updateGroupList and initView, and its page
     * value decides which page the next fetch asks for.
     */
    val emojiGroupAdapter = EmojiGroupAdapter()
    /**
     * Types are 1 create, 2 sort, 3 rename, 4 delete and 5 browse; 0 or any other value opens the
     * add-emoji-to-group picker.
     */
    var showType = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives 0, which lands in initView's else branch.
        showType = intent.getIntExtra("type", 0)
        if (showType == 1) {
            setContentView(R.layout.activity_create_group)
            //新建分组
            setWhiteStatusBar("新建表情分组")
            val toolbar = findViewById<View>(R.id.toolbar_layout)
            // 修改文字
            toolbar.findViewById<SuperTextView>(R.id.toolbar_menu_text).text = "确定"
            toolbar.findViewById<SuperTextView>(R.id.toolbar_menu_text).setOnClickListener {
                val edittext = findViewById<EditText>(R.id.item_edit_group)
                val editStr = edittext.text.toString()
                // Only an empty string is refused, so a name of spaces is still sent.
                if (editStr.isEmpty()) {
                    ToastUtils.toast("请输入表情分组名称")
                    return@setOnClickListener
                }
                // finish runs only inside the success callback, so the form stays open until the
                // server answers.
                EaseChatFragment.httpClient?.createGroup(editStr) {
                    EventBus.getDefault().post(EmojiGroupEvent())
                    finish()
                }

            }
            // This return skips the list setup, so in create mode the adapter is never attached or
            // loaded.
            return
        }
        setContentView(R.layout.activity_emoji_group)
        // Each load-more event refetches using whatever emojiGroupAdapter.page holds at that
        // moment.
        emojiGroupAdapter.loadMoreModule.setOnLoadMoreListener({
            updateGroupList()
        })
        findViewById<RecyclerView>(R.id.recyclerView).adapter = emojiGroupAdapter
        // initView runs before the first fetch, so the mode flags are set before any items arrive.
        initView(showType)
        updateGroupList()
    }

    private fun updateGroupList() {
        // The fetched page is handed straight to the adapter's update method.
        EaseChatFragment.httpClient?.getEmojiGroup(emojiGroupAdapter.page) {
            emojiGroupAdapter.update(it)
        }
    }

    private fun initView(showType: Int) {
        when (showType) {
            2 -> {
                //移动排序
                setWhiteStatusBar("分组排序")
                emojiGroupAdapter.drag = true
                emojiGroupAdapter.draggableModule.isDragEnabled = true
                // Dragging can only start from the dragImageView handle, not from the whole row.
                emojiGroupAdapter.draggableModule.toggleViewId = R.id.dragImageView
                findViewById<TextView>(R.id.emoji_group_tip).text = "请长按右侧图标拖动顺序"
                val toolbar = findViewById<View>(R.id.toolbar_layout)
                // 修改文字
                toolbar.findViewById<SuperTextView>(R.id.toolbar_menu_text).text = "确定"
                toolbar.findViewById<SuperTextView>(R.id.toolbar_menu_text).setOnClickListener {
                    // The event is posted before the sort request, whatever its result.
                    EventBus.getDefault().post(EmojiGroupEvent())
                    // The adapter's data list is sent in its current order, which is the order
                    // left after dragging.
                    EaseChatFragment.httpClient?.sortGroup(emojiGroupAdapter.data) {
                        finish()
                    }
                }
            }
            3 -> {
                //修改名称
                setWhiteStatusBar("分组重命名")
                emojiGroupAdapter.editable = true
                findViewById<TextView>(R.id.emoji_group_tip).text = "请直接点击分组名称进行修改"
            }
            4 -> {
                //选择分组--删除该分组
                setWhiteStatusBar("删除分组")
                emojiGroupAdapter.choose = true
                findViewById<TextView>(R.id.emoji_group_tip).text = "选中要删除的分组,同时清空分组内所有表情"
                val toolbar = findViewById<View>(R.id.toolbar_layout)
                // 修改文字
                toolbar.findViewById<SuperTextView>(R.id.toolbar_menu_text).text = "删除"
                toolbar.findViewById<SuperTextView>(R.id.toolbar_menu_text).setTextColor(toolbar.resources.getColor(R.color.colorPrimary))
                toolbar.findViewById<SuperTextView>(R.id.toolbar_menu_text).setOnClickListener {
                    //弹框删除
                    val pos = emojiGroupAdapter.selectedPosition
                    if (pos == null) {
                        ToastUtils.toast("请选择一个分组进行删除")
                        return@setOnClickListener
                    }
                    // If no item exists at pos, the click ends quietly.
                    val item = emojiGroupAdapter.getItem(pos) ?: return@setOnClickListener
                    dialog("确认删除 ${item.name} 表情分组?", negative = {}) {
                        // The row at the position captured when the user tapped is removed only
                        // after the server confirms the delete.
                        EaseChatFragment.httpClient?.deleteGroup(item.id) {
                            EventBus.getDefault().post(EmojiGroupEvent())
                            emojiGroupAdapter.remove(pos)
                        }
                    }
                }
            }
            5 -> {
                setWhiteStatusBar("选择分组")
                findViewById<TextView>(R.id.emoji_group_tip).text = "点击进入分组表情列表"
                //跳转分组表情列表
                emojiGroupAdapter.callback = { item ->
                    startNewActivity(EmojiListActivity::class.java) {
                        it.putExtra("groupId", item.id)
                    }
                }
            }
            else -> {
                //选择分组--添加到分组
                setWhiteStatusBar("选择分组")
                findViewById<TextView>(R.id.emoji_group_tip).text = "点击选择要添加表情的分组"
                // 分组选择--添加表情到分组
                emojiGroupAdapter.callback = { item ->
                    val path = intent.getStringExtra("path")
                    EaseChatFragment.httpClient?.uploadFile(File(path)) {
                        // A null upload result skips addEmoji, and the picker stays open.
                        it?.let { url ->
                            EaseChatFragment.httpClient?.addEmoji(item.id, url) {
                                finish()
                            }
                        }
                    }
                }
            }
        }
    }
}
