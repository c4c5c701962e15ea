/*
 * Shows the signed-in user's level page by setting the layout, then asynchronously fetching user
 * info and filling the profile views and an experience bar. The layout must be set before the
 * fetch because the callback writes into its views.
 */
package com.melnenix.chuyu.activity.user

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.utils.LevelViewManager
import com.melnenix.chuyu.utils.loadAvatar
import kotlinx.android.synthetic.main.activity_level.*

class LevelActivity : BaseActivity(){

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_level)
        setToolbarTitle("等级中心")
        // The seek bar only displays experience, so all touches are consumed
        appCompatSeekBar.setOnTouchListener { _, _ -> true }
        // If httpClient is null the request is skipped and the views stay unfilled; the callback
        // can arrive after the screen closes, so it returns early when the activity is destroyed.
        HttpClient.httpClient?.getUserInfo { userInfo ->
            if (isDestroyed){
                return@getUserInfo
            }
            home_image_avatar.loadAvatar(userInfo)
            item_home_nickname.text = userInfo.nickName
            // Each permanent value gets a trailing separator, with null values as empty text;
            // trimming drops separators at both ends, so A and B become "A、B".
            var sb =""
            userInfo.permanent?.forEach {
                sb += (it?.value ?: "") + "、"
            }
            item_home_city.text = sb.trim('、')
            item_home_passed.setImageResource(
                when (userInfo.is_authentication) {
                    1 -> R.drawable.ic_id_authentication
                    else -> R.drawable.ic_id_uncertified
                }
            )
            LevelViewManager.setLevelView(level = userInfo.level ?: 0, view = item_home_level)
            LevelViewManager.setVipLevel(userInfo,vip_text_vip_level)
            user_text_train.solid = userInfo.getSexColor()
            user_text_train.text = "${userInfo.getSexText()} ${userInfo.age?:"0岁"}"
            // A blank attribute collapses its view (GONE), while a blank orientation below keeps
            // its space (INVISIBLE).
            if (userInfo.attribute.isNullOrBlank()) {
                user_text_attribute.visibility = View.GONE
            } else {
                user_text_attribute.visibility = View.VISIBLE
                user_text_attribute.centerString = userInfo.getAttributeAndDegree()
            }
            if (userInfo.sex_orientation.isNullOrBlank()) {
                user_text_sexo.visibility = View.INVISIBLE
            } else {
                user_text_sexo.centerString = userInfo.sex_orientation
                user_text_sexo.visibility = View.VISIBLE
            }
            // Missing values default to max 1000 and progress 0, and the label uses the same
            // defaults, so experience 250 with no max shows "250/1000".
            appCompatSeekBar.max = userInfo.maxexperience?:1000
            appCompatSeekBar.progress = userInfo.experience?:0
            user_text_exp.text= "${userInfo.experience?:0}/${userInfo.maxexperience?:1000}"
        }
    }

}
