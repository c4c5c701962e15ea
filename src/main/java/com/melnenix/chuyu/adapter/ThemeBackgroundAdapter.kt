/*
 * Binds each Theme row to its views and lets the user switch which theme is in use. convert fills
 * the default badge, image, title and member badges, then wires the used button according to
 * is_use. A tap changes the local is_use flags, sends a request with the adapter's type and
 * redraws at once. The request's callbacks either reload the list for the same type or fetch user
 * info and finish each open MainActivity.
 */
package com.melnenix.chuyu.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.cydaria.http.ToastUtils
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.activity.MainActivity
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.Theme
import com.melnenix.chuyu.utils.loadUrl
import com.melnenix.chuyu.utils.setBackgroundUrl

/**
 * type goes unchanged to every pendant request and list reload. radius only reaches
 * setBackgroundUrl. The list starts empty and is filled through setList.
 */
class ThemeBackgroundAdapter(resId:Int,val type:Int,val radius:Int = 8) : BaseQuickAdapter<Theme, BaseViewHolder>(resId, arrayListOf<Theme>()) {

    override fun convert(helper: BaseViewHolder, item: Theme) {
        helper.itemView.apply {
            // Views are looked up only when the row root is a ViewGroup; any other root is left
            // unbound.
            if(this is ViewGroup) {
                findViewById<SuperTextView>(R.id.theme_item_default)?.visibility =
                    if(item?.is_default == 1)View.VISIBLE else View.GONE
                val themeItemView = findViewById<View>(R.id.theme_item_view)
                // An ImageView loads the image directly. Any other view gets it as a background,
                // with radius and the theme id.
                if (themeItemView is ImageView)themeItemView.loadUrl(item?.image)
                else themeItemView.setBackgroundUrl(item?.image,radius,item?.id)
                findViewById<TextView>(R.id.theme_item_title)?.text = item?.name?:""
                // Both member badges are hidden first because rows are recycled, so a badge from
                // an earlier item cannot linger. Only member 1 or 2 shows one; null or other
                // values leave both hidden.
                findViewById<SuperTextView>(R.id.theme_text_vip)?.visibility = View.GONE
                findViewById<SuperTextView>(R.id.theme_text_svip)?.visibility = View.GONE
                item?.member?.let {
                    when(item.member) {
                        1 -> findViewById<SuperTextView>(R.id.theme_text_vip)?.visibility = View.VISIBLE
                        2 -> findViewById<SuperTextView>(R.id.theme_text_svip)?.visibility = View.VISIBLE
                    }
                }
                when {
                    // Only is_use equal to 1 gives the cancel label and action. Any other value,
                    // null included, takes the use branch.
                    item != null && item.is_use == 1 -> {
                        findViewById<SuperTextView>(R.id.theme_item_used).apply {
                            text = "取消使用"
                        }
                        findViewById<SuperTextView>(R.id.theme_item_used).setOnClickListener {
                            // Only this item's flag is cleared; other rows keep theirs.
                            item.is_use = 0
                            HttpClient.httpClient?.cancelPendant(
                                type,
                                item.id,
                                {
                                    // This callback reloads the list from the server with the same
                                    // type. setList replaces the locally changed flags with
                                    // server state.
                                    ToastUtils.toast(it?.msg ?: "取消使用失败请稍后再试!")
                                    HttpClient.httpClient?.getPendantList(type) {
                                        setList(it)
                                    }
                                },
                                {
                                    HttpClient.httpClient?.getUserInfo {
                                        for (aty in BaseActivity.activities) {
                                            if (aty is MainActivity){
                                                aty.finish()
                                            }
                                        }
                                    }
                                }
                            )
                            // This runs right after the request starts, so the row redraws from
                            // local flags before any server answer.
                            notifyDataSetChanged()
                        }
                    }
                    else -> {

                        findViewById<SuperTextView>(R.id.theme_item_used).apply {
                            text = "使用"
                        }
                        findViewById<SuperTextView>(R.id.theme_item_used).setOnClickListener {
                            // Clearing every row first leaves at most one item marked in use
                            // locally. For example, tapping the third row while the first was in
                            // use leaves only the third at 1.
                            data.forEach {
                                it.is_use = 0
                            }
                            item?.is_use = 1
                            HttpClient.httpClient?.usePendant(
                                type,
                                item?.id,
                                {
                                    ToastUtils.toast(it?.msg ?: "使用失败请稍后再试!")
                                    HttpClient.httpClient?.getPendantList(type) {
                                        setList(it)
                                    }
                                },
                                {
                                    // Same as the cancel branch: once user info is fetched, each
                                    // MainActivity in BaseActivity.activities is finished.
                                    HttpClient.httpClient?.getUserInfo {
                                        for (aty in BaseActivity.activities) {
                                            if (aty is MainActivity){
                                                aty.finish()
                                            }
                                        }
                                    }
                                }
                            )
                            notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }
}
