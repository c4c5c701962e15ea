/*
 * Builds the user pane: a header filled from a UserInfo, plus a menu of cells that each open
 * another screen. onCreateView first shows the UserInfo held by Preference. It then asks
 * HttpClient for a fresh copy and redraws the header with initUserInfo when the reply arrives.
 * initMenu fills each menu row's shared cell layout with an icon, a title and a click target, and
 * starts the VIP status request through updateVipText. The fragment stays on the default EventBus
 * from onCreate to onDestroy, so UpdateUserInfoEvent and RechargeEvent trigger refetches that
 * touch views only while a view exists.
 */
package com.melnenix.chuyu.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.coorchice.library.SuperTextView
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.note.UserNoteActivity
import com.melnenix.chuyu.activity.pay.RechargeActivity
import com.melnenix.chuyu.activity.pay.VipActivity
import com.melnenix.chuyu.activity.settings.SettingsActivity
import com.melnenix.chuyu.activity.user.AlbumActivity
import com.melnenix.chuyu.activity.user.BrowseListActivity
import com.melnenix.chuyu.activity.user.IdentifyActivity
import com.melnenix.chuyu.activity.user.LevelActivity
import com.melnenix.chuyu.activity.user.ProfileEditActivity
import com.melnenix.chuyu.activity.user.UserInfoActivity
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.UserInfo
import com.melnenix.chuyu.utils.Preference
import com.melnenix.chuyu.utils.RechargeEvent
import com.melnenix.chuyu.utils.UpdateUserInfoEvent
import com.melnenix.chuyu.utils.loadAvatar
import com.melnenix.chuyu.utils.setBackgroundUrl
import com.melnenix.chuyu.utils.startNewActivity
import de.hdodenhof.circleimageview.CircleImageView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserPaneFragment : Fragment() {

    companion object {
        /**
         * Shared by every instance of the pane for the life of the process. It holds the last VIP
         * title set from the server, so a newly built pane shows that title before its own status
         * request returns.
         */
        var vipText = "开通会员"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the fragment's whole life rather than the view's, so events can arrive
        // while no view exists; that is why the handlers below check view first.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate; without it the default bus would keep a
        // reference to the destroyed fragment and keep delivering events to it.
        EventBus.getDefault().unregister(this)
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_user_pane, container, false)
        // A local delegated property, so the stored UserInfo is read through Preference whenever
        // userInfo is accessed. When it is null, the header keeps its layout defaults until the
        // network reply arrives.
        val userInfo: UserInfo? by Preference<UserInfo>(v.context, UserInfo::class.java)
        userInfo?.let {
            initUserInfo(v, it)
        }

        // A second pass over the same header with the server copy; the callback captures v, the
        // view built here.
        HttpClient.httpClient?.getUserInfo { initUserInfo(v, it) }
        initMenu(v)
        return v
    }

    private fun updateVipText(v: View) {

        val cellVip = v.findViewById<View>(R.id.cell_vip)
        val vipTextView = cellVip.findViewById<TextView>(R.id.item_cell_title)
        // Shows the cached title first, so the cell is not blank while the status request runs.
        vipTextView.text = vipText
        HttpClient.httpClient?.getUserVipStatus {
            val cell = v.findViewById<View>(R.id.cell_vip)
            // Member codes 1 and 2 pick the two paid titles, and any other value falls back to the
            // default title. The result also replaces the shared cache, so member 2 sets both this
            // cell and vipText to the second paid title.
            vipText = when (it.member) {
                1 -> "我的VIP"
                2 -> "我的SVIP"
                else -> "开通会员"
            }
            val title = cell.findViewById<TextView>(R.id.item_cell_title)
            title.text = vipText
        }

    }

    @SuppressLint("SetTextI18n")
    fun initUserInfo(v: View, userInfo: UserInfo) {
        val avatar = v.findViewById<CircleImageView>(R.id.home_image_avatar)
        avatar.loadAvatar(userInfo)
        val nickName = v.findViewById<SuperTextView>(R.id.item_home_nickname)
        nickName.text = userInfo.getNick_name()
        val head = v.findViewById<View>(R.id.user_pane_header)
        head.setBackgroundUrl(userInfo.center_back)
        // The first set contract number wins: four, then five, then fm
        if (userInfo.four_num == "0" || userInfo.four_num.isNullOrEmpty()) {
            if (userInfo.five_num == "0" || userInfo.five_num.isNullOrEmpty()) {
                // When all three numbers are "0" or empty, no branch runs, and the number view
                // keeps whatever text and show state it already had, such as those from an earlier
                // call.
                if (userInfo.fm_num == "0" || userInfo.fm_num.isNullOrEmpty()) {

                } else {
                    // The fm number is shown with show state false, while the four and five
                    // numbers below use true.
                    v.findViewById<SuperTextView>(R.id.user_text_num).setShowState(false)
                    v.findViewById<SuperTextView>(R.id.user_text_num).text = "契约号: ${userInfo.fm_num}"
                }
            } else {
                v.findViewById<SuperTextView>(R.id.user_text_num).setShowState(true)
                v.findViewById<SuperTextView>(R.id.user_text_num).text = "契约号: ${userInfo.five_num}"
            }
        } else {
            v.findViewById<SuperTextView>(R.id.user_text_num).setShowState(true)
            v.findViewById<SuperTextView>(R.id.user_text_num).text = "契约号: ${userInfo.four_num}"
        }
        val price = v.findViewById<SuperTextView>(R.id.item_home_price)
        // A null dog_food is printed as 0 rather than as the word null.
        price.text = "狗粮：${userInfo.dog_food ?: 0}袋"
        val level = v.findViewById<SuperTextView>(R.id.pane_text_level)
        level.text = "契约贵族Lv${userInfo.level ?: 0}"
        val levelProgress = v.findViewById<ProgressBar>(R.id.user_progress_level)
        // A null maximum becomes 1000 and null experience becomes 0. For example, experience 250
        // with no maximum draws a bar a quarter full.
        levelProgress.max = userInfo.maxexperience ?: 1000
        levelProgress.progress = userInfo.experience ?: 0
        // Both this arrow and the progress bar below open LevelActivity.
        v.findViewById<ImageView>(R.id.right_arrow).setOnClickListener {
            activity?.startNewActivity(LevelActivity::class.java)
        }

        v.findViewById<ProgressBar>(R.id.user_progress_level).setOnClickListener {
            activity?.startNewActivity(LevelActivity::class.java)
        }

        v.findViewById<Button>(R.id.pane_button_recharge).setOnClickListener {
            activity?.startNewActivity(RechargeActivity::class.java)
        }
    }

    private fun initMenu(v: View) {
        // Each click lambda below reads this delegate when it runs, so the user_id passed is taken
        // from Preference at click time, not when the menu is built.
        val userInfo: UserInfo? by Preference<UserInfo>(v.context, UserInfo::class.java)
        val cellHome = v.findViewById<View>(R.id.cell_home)
        val homeIcon = cellHome.findViewById<ImageView>(R.id.item_cell_icon)
        homeIcon.setImageResource(R.drawable.ic_homepage_n)
        val homeTitle = cellHome.findViewById<TextView>(R.id.item_cell_title)
        homeTitle.text = "查看主页"
        cellHome.setOnClickListener {
            UserInfoActivity.startUserInfoActivity(cellHome.context, userInfo?.user_id)
        }

        val cellVip = v.findViewById<View>(R.id.cell_vip)
        val vipIcon = cellVip.findViewById<ImageView>(R.id.item_cell_icon)
        vipIcon.setImageResource(R.drawable.ic_member)
        // Only the icon is set here; the title text comes entirely from updateVipText, first from
        // the cache and then from the server.
        updateVipText(v)
        cellVip.setOnClickListener {
            activity?.startNewActivity(VipActivity::class.java)
        }

        val cellEdit = v.findViewById<View>(R.id.cell_edit)
        val editIcon = cellEdit.findViewById<ImageView>(R.id.item_cell_icon)
        editIcon.setImageResource(R.drawable.ic_data_n)
        val editTitle = cellEdit.findViewById<TextView>(R.id.item_cell_title)
        editTitle.text = "修改资料"
        cellEdit.setOnClickListener {
            activity?.startNewActivity(ProfileEditActivity::class.java)
            // Unlike the other cells, this one also finishes the host activity after starting the
            // editor.
            activity?.finish()
        }

        val cellId = v.findViewById<View>(R.id.cell_id)
        val idIcon = cellId.findViewById<ImageView>(R.id.item_cell_icon)
        idIcon.setImageResource(R.drawable.ic_authentication_n)
        val idTitle = cellId.findViewById<TextView>(R.id.item_cell_title)
        idTitle.text = "实人认证"
        cellId.setOnClickListener {
            activity?.startNewActivity(IdentifyActivity::class.java)
        }

        val cellPhoto = v.findViewById<View>(R.id.cell_photo)
        val photoIcon = cellPhoto.findViewById<ImageView>(R.id.item_cell_icon)
        photoIcon.setImageResource(R.drawable.ix_album_n)
        val photoTitle = cellPhoto.findViewById<TextView>(R.id.item_cell_title)
        photoTitle.text = "交友相册"
        cellPhoto.setOnClickListener {
            activity?.startNewActivity(AlbumActivity::class.java)
        }

        val cellLookMe = v.findViewById<View>(R.id.cell_look_me)
        val lookMeIcon = cellLookMe.findViewById<ImageView>(R.id.item_cell_icon)
        lookMeIcon.setImageResource(R.drawable.ic_lookatme_n)
        val lookMeTitle = cellLookMe.findViewById<TextView>(R.id.item_cell_title)
        lookMeTitle.text = "谁看过我"
        cellLookMe.setOnClickListener {
            // Both browse cells open BrowseListActivity and are told apart only by the type extra:
            // 1 here, 2 in the next cell.
            activity?.startNewActivity(BrowseListActivity::class.java) { it.putExtra("type", 1) }
        }
        val lookMeValue = cellLookMe.findViewById<TextView>(R.id.item_cell_value)
        // Only this cell makes its value view visible, and no text is set on it here.
        lookMeValue.visibility = View.VISIBLE

        val cellLook = v.findViewById<View>(R.id.cell_look)
        val lookIcon = cellLook.findViewById<ImageView>(R.id.item_cell_icon)
        lookIcon.setImageResource(R.drawable.ic_lookwho_n)
        val lookTitle = cellLook.findViewById<TextView>(R.id.item_cell_title)
        lookTitle.text = "我看过谁"
        cellLook.setOnClickListener {
            activity?.startNewActivity(BrowseListActivity::class.java) { it.putExtra("type", 2) }
        }

        val cellNote = v.findViewById<View>(R.id.cell_note)
        val noteIcon = cellNote.findViewById<ImageView>(R.id.item_cell_icon)
        noteIcon.setImageResource(R.drawable.ic_resume_n)
        val noteTitle = cellNote.findViewById<TextView>(R.id.item_cell_title)
        noteTitle.text = "交友名片"
        cellNote.setOnClickListener {
            // Opens the same screen as the home cell, with an extra third argument of 1.
            UserInfoActivity.startUserInfoActivity(cellNote.context, userInfo?.user_id, 1)
        }

        val cellLive = v.findViewById<View>(R.id.cell_live)
        val liveIcon = cellLive.findViewById<ImageView>(R.id.item_cell_icon)
        liveIcon.setImageResource(R.drawable.ic_life)
        val liveTitle = cellLive.findViewById<TextView>(R.id.item_cell_title)
        liveTitle.text = "我的生活"
        cellLive.setOnClickListener {
            activity?.startNewActivity(UserNoteActivity::class.java)
        }

        val cellSettings = v.findViewById<View>(R.id.cell_settings)
        val settingsIcon = cellSettings.findViewById<ImageView>(R.id.item_cell_icon)
        settingsIcon.setImageResource(R.drawable.ic_setup_n)
        val settingsTitle = cellSettings.findViewById<TextView>(R.id.item_cell_title)
        settingsTitle.text = "设置"
        cellSettings.setOnClickListener {
            activity?.startNewActivity(SettingsActivity::class.java)
        }

    }

    /** A change to the user's data redraws the pane; getUserInfo also has the other tabs redraw the avatar. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UpdateUserInfoEvent) {
        // view is read when the reply comes rather than when the event is posted, so a reply that
        // lands after the view is destroyed is dropped.
        HttpClient.httpClient?.getUserInfo { userInfo -> view?.let { initUserInfo(it, userInfo) } }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    fun onEvent(event: RechargeEvent) {
        HttpClient.httpClient?.getUserInfo { userInfo ->
            view?.let {
                // After a recharge only the dog food text is refreshed; if the view is missing,
                // the block ends without any change.
                val price = it.findViewById<SuperTextView>(R.id.item_home_price) ?: return@let
                price.text = "狗粮：${userInfo.dog_food ?: 0}袋"
            }
        }
    }
}
