/*
 * Builds a screen of six theme-category rows and sends each tap to ChooseThemeActivity. Each row
 * is an included layout with the same child ids; here each row gets its own icon and title. Its
 * click listener passes that title and a type number from 1 to 6. The toolbar is cleared and made
 * transparent, and the status bar is adjusted last, once all views exist.
 */
package com.melnenix.chuyu.activity.theme

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.jaeger.library.StatusBarUtil
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.utils.startNewActivity

class PersonalityThemeActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personality_theme)
        // An empty title and a transparent toolbar background let the header content behind the
        // toolbar show through.
        setToolbarTitle("")
        findViewById<View>(R.id.toolbar_layout).setBackgroundResource(R.color.transparent)

        // 个人主页背景
        findViewById<View>(R.id.cell_include_home).apply {
            // Inside apply the receiver is the included row View, so findViewById searches only
            // that row. That is how the six rows can reuse cell_theme_icon and cell_theme_title
            // without clashing.
            findViewById<ImageView>(R.id.cell_theme_icon).setImageResource(R.drawable.ic_homepage_vioet)
            findViewById<TextView>(R.id.cell_theme_title).text = "个人主页背景"
            setOnClickListener {
                startNewActivity(ChooseThemeActivity::class.java, {
                    // The title is read from the row's TextView when the row is tapped, so the
                    // extra always matches the text the row shows, here the homepage background
                    // label.
                    it.putExtra("title", findViewById<TextView>(R.id.cell_theme_title).text.toString())
                    // Each row sends a distinct type number, 1 through 6 in screen order, which
                    // ChooseThemeActivity receives as the "type" extra.
                    it.putExtra("type", 1)
                })
            }
        }

        // 个人中心背景
        findViewById<View>(R.id.cell_include_personal).apply {
            findViewById<ImageView>(R.id.cell_theme_icon).setImageResource(R.drawable.ic_personal_gray)
            findViewById<TextView>(R.id.cell_theme_title).text = "个人中心背景"
            setOnClickListener {
                startNewActivity(ChooseThemeActivity::class.java, {
                    it.putExtra("title", findViewById<TextView>(R.id.cell_theme_title).text.toString())
                    // The personal-centre row sends type 2; the remaining rows follow the same
                    // pattern up to 6.
                    it.putExtra("type", 2)
                })
            }
        }

        // 聊天气泡
        findViewById<View>(R.id.cell_include_bubbling).apply {
            findViewById<ImageView>(R.id.cell_theme_icon).setImageResource(R.drawable.ic_bubbling_pink)
            findViewById<TextView>(R.id.cell_theme_title).text = "聊天气泡"
            setOnClickListener {
                startNewActivity(ChooseThemeActivity::class.java, {
                    it.putExtra("title", findViewById<TextView>(R.id.cell_theme_title).text.toString())
                    it.putExtra("type", 3)
                })
            }
        }

        // 头饰挂件
        findViewById<View>(R.id.cell_include_pendant).apply {
            findViewById<ImageView>(R.id.cell_theme_icon).setImageResource(R.drawable.ic_pendant_blue)
            findViewById<TextView>(R.id.cell_theme_title).text = "头饰挂件"
            setOnClickListener {
                startNewActivity(ChooseThemeActivity::class.java, {
                    it.putExtra("title", findViewById<TextView>(R.id.cell_theme_title).text.toString())
                    it.putExtra("type", 4)
                })
            }
        }

        // 广场语音皮肤
        findViewById<View>(R.id.cell_include_voice).apply {
            findViewById<ImageView>(R.id.cell_theme_icon).setImageResource(R.drawable.ic_voice_orange)
            findViewById<TextView>(R.id.cell_theme_title).text = "广场语音皮肤"
            setOnClickListener {
                startNewActivity(ChooseThemeActivity::class.java, {
                    it.putExtra("title", findViewById<TextView>(R.id.cell_theme_title).text.toString())
                    it.putExtra("type", 5)
                })
            }
        }

        // 广场帖子皮肤
        findViewById<View>(R.id.cell_include_square).apply {
            findViewById<ImageView>(R.id.cell_theme_icon).setImageResource(R.drawable.ic_square_green)
            findViewById<TextView>(R.id.cell_theme_title).text = "广场帖子皮肤"
            setOnClickListener {
                startNewActivity(ChooseThemeActivity::class.java, {
                    it.putExtra("title", findViewById<TextView>(R.id.cell_theme_title).text.toString())
                    // The last row sends type 6; a new row would need both a new include id in the
                    // layout and its own number.
                    it.putExtra("type", 6)
                })
            }
        }

        // This runs after setContentView and all row setup, so the view with id view_need_offset
        // is already inflated when StatusBarUtil offsets it for the transparent status bar.
        StatusBarUtil.setTransparentForImageView(this, findViewById<CoordinatorLayout>(R.id.view_need_offset))
    }

}
