/*
 * Builds an emoji panel in which a ViewPager2 shows one page per emoji group and a RecyclerView of
 * group titles sits below it. Tapping a title moves the pager, and a page change updates the
 * highlighted title. init asks the chat fragment's shared httpClient for groups and gives the same
 * list to both adapters, so page index and title index line up. onFinishInflate attaches both
 * adapters to the child views, so nothing shows until it has run.
 */
package com.hyphenate.easeui.widget.emojicon

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.cydaria.http.EmojiGroup
import com.hyphenate.easeui.R
import com.hyphenate.easeui.ui.EaseChatFragment

/**
 * 表情面板：上面一页一个表情分组，下面是分组名，点分组名翻到那一页。
 * 内容在 ease_fragment_chat 里写在这个 view 之内。
 */
class EaseEmojiconMenu(context: Context, attrs: AttributeSet?) : EaseEmojiconMenuBase(context, attrs) {
    /** 点分组里的添加图标时调用，把一张图加到这个分组 */
    var addEmoji: (EmojiGroup, EmojiItemAdapter) -> Unit = { _, _ -> }
    /**
     * The lambda reads addEmoji only when it is called, so assigning addEmoji later still reaches
     * the pager adapter.
     */
    private val pagerAdapter = EmojiViewPagerAdapter { group, adapter -> addEmoji(group, adapter) }
    private val titleAdapter = EmojiGroupTitleAdapter()

    /**
     * Has no field of its own; it reads and writes the pager adapter's listener.
     */
    var emojiconMenuListener: EaseEmojiconMenuListener?
        get() = pagerAdapter.emojiconMenuListener
        set(value) {
            pagerAdapter.emojiconMenuListener = value
        }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val pager = findViewById<ViewPager2>(R.id.ease_emoji_pager)
        pager.adapter = pagerAdapter
        findViewById<RecyclerView>(R.id.ease_emoji_groups).adapter = titleAdapter
        // A title's position equals its page index because both adapters hold the same group list.
        titleAdapter.setOnItemClickListener { _, _, position -> pager.currentItem = position }
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                titleAdapter.selectedPosition = position
                // Redraws every title so the previous highlight is cleared along with the new one
                // set.
                titleAdapter.notifyDataSetChanged()
            }
        })
    }

    /** 从服务器载入表情分组（第一页） */
    override fun init() {
        // When httpClient is null nothing loads and both lists stay empty.
        EaseChatFragment.httpClient?.getEmojiGroup(1) { groups ->
            pagerAdapter.setList(groups)
            titleAdapter.setList(groups)
        }
    }

    /** 显示“管理”按钮，它的菜单打开 [clazz] 的各个页面（type 1–5） */
    fun setCreateMenu(clazz: Class<*>) {
        val manage = findViewById<View>(R.id.ease_emoji_manage)
        manage.visibility = View.VISIBLE
        manage.setOnClickListener {
            val menu = PopupMenu(context, manage)
            // Item ids run 1 to 5 in this order and are sent as "type"; for example, 分组排序 gives
            // type 2.
            listOf("新建分组", "分组排序", "分组重命名", "删除分组", "删除表情").forEachIndexed { i, title ->
                menu.menu.add(0, i + 1, i + 1, title)
            }
            menu.setOnMenuItemClickListener { item ->
                context.startActivity(Intent(context, clazz).putExtra("type", item.itemId))
                true
            }
            menu.show()
        }
    }
}
