/*
 * Shows the member level centre for the current user. onCreate inflates the layout and calls
 * initUserInfo only when userInfo is non-null. That method fills the avatar, name and level badge
 * from UserInfo, then requests the VIP status and fills the points, speeds, progress bar and level
 * list inside the callback. If HttpClient.httpClient is null, no request is made and those views
 * keep their layout contents.
 */
package com.melnenix.chuyu.activity.pay

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.adapter.VipLevelAdapter
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.UserInfo
import com.melnenix.chuyu.model.VipStatus
import com.melnenix.chuyu.utils.LevelViewManager
import com.melnenix.chuyu.utils.loadAvatar
import de.hdodenhof.circleimageview.CircleImageView

// 等级中心
class VipLevelActivity : BaseActivity() {

    // 等级所需经验值列表
    private val levelExpList = listOf(0, 600, 1800, 3600, 6000, 10800, 32400, 46800,100000)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_level)

        setWhiteStatusBar("会员等级中心")

        userInfo?.let {
            initUserInfo(it)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initUserInfo(user: UserInfo) {
        // 设置头像和名字
        findViewById<CircleImageView>(R.id.home_image_avatar).loadAvatar(user)
        findViewById<TextView>(R.id.user_text_name).text = user.nickName

        // 用户等级（显示/键值）
        val userLevel = user.level ?: 0
        val levelView = findViewById<TextView>(R.id.vip_text_level)
        // A missing level is shown as level 0.
        LevelViewManager.setLevelView(userLevel,levelView)

        // 获取用户VIP状态
        HttpClient.httpClient?.getUserVipStatus {
            // member is copied into member_status first so that setVipLevel sees it.
            it.member_status=it.member
            LevelViewManager.setVipLevel(it, this.findViewById(R.id.vip_text_vip_level))

            findViewById<TextView>(R.id.vip_text_step).text = "当前${it.vip_value}点"
            findViewById<TextView>(R.id.vip_up_speed).text = it.up_speed
            findViewById<TextView>(R.id.vip_down_speed).text = it.down_speed
            // A null vip_sum or vip_value falls back to 0, which leaves the bar empty.
            findViewById<ProgressBar>(R.id.progressBar).max = it.vip_sum ?: 0
            findViewById<ProgressBar>(R.id.progressBar).progress = it.vip_value ?: 0
            findViewById<TextView>(R.id.progressBar_text).text = "${it.vip_value}/${it.vip_sum ?: 0}"

            // 设置等级进度列表

            val vipLevelList = levelExpList.mapIndexed { index, value ->
                VipStatus(vip_sum = value).apply {
                    member_status=it.member
                    level_type=it.level_type
                    // Each of the nine thresholds becomes a row numbered from 1; for example,
                    // index 2 with 1800 points gets member_val 3, and every row carries the same
                    // member and level_type.
                    member_val = index + 1
                }
            }

            findViewById<RecyclerView>(R.id.vip_level_list).adapter = VipLevelAdapter(vipLevelList)
        }
    }
}
