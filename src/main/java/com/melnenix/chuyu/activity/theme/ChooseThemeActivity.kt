/*
 * Shows a list of theme items in one RecyclerView, where the "type" Int extra selects the item
 * layout and corner radius. onCreate reads the title and type, then updateThemeList attaches an
 * empty ThemeBackgroundAdapter. The adapter's items arrive later, from the callback of
 * getPendantList for the same type.
 */
package com.melnenix.chuyu.activity.theme

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.adapter.ThemeBackgroundAdapter
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.Theme
import com.melnenix.chuyu.utils.Preference

/**
 * 主题选择列表
 * type 决定列表项布局：3 气泡，4 穿戴，5 语音，6 笔记，其余为背景
 */
class ChooseThemeActivity : BaseActivity() {

    var theme: Theme? by Preference(this, Theme::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info_backgroud)

        // With no "type" extra, type is 0 and takes the else branch.
        val title = intent.getStringExtra("title") ?: "个人主页背景"
        val type = intent.getIntExtra("type", 0)
        setWhiteStatusBar(title)

        updateThemeList(type)
    }

    private fun updateThemeList(type: Int) {
        // Each when branch assigns radius exactly once, which lets a val be set inside it. For
        // example, type 6 gives radius 0 and item_theme_note, and type 3 gives radius 8 and
        // item_theme_bubble.
        val radius: Int
        val layoutRes: Int = when (type) {
            3 -> {
                radius = 8
                R.layout.item_theme_bubble
            }
            4 -> {
                radius = 8
                R.layout.item_theme_wear
            }
            5 -> {
                radius = 8
                R.layout.item_theme_voice
            }
            6 -> {
                radius = 0
                // Only type 6 sets the layout manager here, to a vertical LinearLayoutManager.
                findViewById<RecyclerView>(R.id.recyclerView).run {
                    layoutManager = LinearLayoutManager(this@ChooseThemeActivity)
                }
                R.layout.item_theme_note
            }
            else -> {
                radius = 8
                R.layout.item_theme_background
            }
        }

        val adapter = ThemeBackgroundAdapter(layoutRes, type, radius)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The list is empty until the callback delivers items. If HttpClient.httpClient is null,
        // no request is made and the list stays empty.
        HttpClient.httpClient?.getPendantList(type) { list ->
            adapter.setList(list)
        }
    }

}
