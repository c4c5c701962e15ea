/*
 * Shows a user's profile page and the actions that depend on the viewer's relation to that user.
 * onCreate reads the target id and display type from the intent. onResume fetches the profile and
 * passes each result through one callback. That callback fills every view via initUserInfoView and
 * binds the buttons and toolbar menu for the friend state. The two bottom-menu helpers offer
 * blacklist, report, remark and delete actions, and the companion starter is the entry point that
 * puts the extras onCreate expects.
 */
package com.melnenix.chuyu.activity.user

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.text.InputFilter
import android.os.Environment
import com.coorchice.library.SuperTextView
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.activity.message.ChatActivity
import com.melnenix.chuyu.activity.note.UserNoteActivity
import com.melnenix.chuyu.activity.pay.VipActivity
import com.melnenix.chuyu.activity.settings.ReportActivity
import com.melnenix.chuyu.adapter.PhotoListAdapter
import com.melnenix.chuyu.adapter.ProvinceListAdapter
import com.melnenix.chuyu.adapter.TagListAdapter
import com.melnenix.chuyu.fragment.AddFriendDialogFragment
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.ImageMedia
import com.melnenix.chuyu.model.UserInfo
import com.melnenix.chuyu.model.ValueData
import com.melnenix.chuyu.utils.BottomMenu
import com.melnenix.chuyu.utils.LevelViewManager
import com.melnenix.chuyu.utils.dialog
import com.melnenix.chuyu.utils.dip2px
import com.melnenix.chuyu.utils.loadAvatar
import com.melnenix.chuyu.utils.loadUrl
import com.melnenix.chuyu.utils.refreshAlbum
import com.melnenix.chuyu.utils.saveFile
import com.melnenix.chuyu.utils.setBackgroundUrl
import com.melnenix.chuyu.utils.showBottomMenu
import com.melnenix.chuyu.utils.startNewActivity
import com.melnenix.chuyu.utils.toBitmap
import com.melnenix.chuyu.widget.MyDialogFragment
import kotlinx.android.synthetic.main.activity_user_info.*
import java.io.File

class UserInfoActivity : BaseActivity() {
    /**
     * Replaced with a new adapter on every render in initUserInfoView, so it only holds the tags
     * of the latest profile result.
     */
    private lateinit var selectedAdapter: TagListAdapter
    /**
     * Target user's id from the "userId" extra; onResume compares it with the userInfo property in
     * scope to choose between the own-profile and other-profile requests.
     */
    var userId: String? = null
    var showType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info)
        // Type 1 switches the toolbar title and, in onResume, enables the share layout and
        // screenshot button; any other value gets the default title and no screenshot.
        showType = intent.getIntExtra("type", 0)
        when(showType){
            1-> setToolbarTitle("交友名片")
            else ->setToolbarTitle("个人主页")
        }
        userId = intent.getStringExtra("userId")
    }

    override fun onResume() {
        super.onResume()
        // Runs once per profile result, and can run twice per resume (cached or blank data first,
        // then the network result); each run re-binds every listener, so the latest result's data
        // is what the buttons use.
        val callback: (userInfo: UserInfo) -> Unit = { userInfo ->
            initUserInfoView(userInfo)
            val toolbarLayout: View = toolbar_layout
            toolbarLayout.findViewById<SuperTextView>(R.id.toolbar_menu_text).apply {
                visibility = View.VISIBLE
                setShowState(true)
                setDrawable(getDrawable(R.drawable.more))
                setDrawableWidth(dip2px(toolbarLayout.context,30f))
                setDrawableHeight(dip2px(toolbarLayout.context,30f))
            }
            user_text_live.setOnClickListener {
                startNewActivity(UserNoteActivity::class.java) {
                    it.putExtra("user_id",userInfo.user_id)
                }
            }
            if (userInfo.is_friend == 1) {
                user_button_confirm.visibility = View.VISIBLE
                user_button_confirm.text = "开始聊天"
                user_button_confirm.setOnClickListener {
                    ChatActivity.startChatActivity(this@UserInfoActivity, userInfo)
                }
                toolbar_layout.findViewById<SuperTextView>(R.id.toolbar_menu_text).setOnClickListener {
                    showFriendBottomDialog(userInfo)
                }
                user_text_live.visibility = View.VISIBLE
            }else if (userInfo.is_friend == 2){
                user_button_confirm.visibility = View.VISIBLE
                user_button_confirm.setOnClickListener {
                    // Before adding, the target's harassment settings are fetched; if
                    // verification, a question or a cipher is enabled, the request goes through
                    // AddFriendDialogFragment instead of adding directly.
                    HttpClient.httpClient?.getUserHarassment(userInfo.user_id){
                        if (it.is_verification == 1 || it.question_open == 1 || it.cipher_open == 1){
                            AddFriendDialogFragment(it,userInfo).show(supportFragmentManager, "AddFriendDialogFragment")
                        }else{
                            //直接加好友
                            HttpClient.httpClient?.addFriend(userInfo.user_id,hx_name = userInfo.hx_name){
                                ChatActivity.startChatActivity(this,userInfo)
                            }
                        }
                    }
                }
                //举报
                toolbar_layout.findViewById<SuperTextView>(R.id.toolbar_menu_text).setOnClickListener {
                    showReportBottomDialog(userInfo)
                }
                user_text_live.visibility = View.VISIBLE
                user_button_chat.setOnClickListener {
                    HttpClient.httpClient?.getUserVipStatus {
                        // Direct chat with a non-friend needs member above 1; otherwise a
                        // server-supplied prompt text is shown whose positive button opens
                        // VipActivity with type 1.
                        if (it.member > 1){
                            ChatActivity.startChatActivity(this@UserInfoActivity, userInfo)
                        }else{
                            HttpClient.httpClient?.getDirectChatWord{
                                dialog(it,positiveText = "升级SVIP", negative = {}, positive = {
                                    startNewActivity(VipActivity::class.java){
                                        it.putExtra("type",1)
                                    }
                                })
                            }
                        }
                    }
                }
            }else{
                toolbar_layout.findViewById<SuperTextView>(R.id.toolbar_menu_text).visibility = View.INVISIBLE
                HttpClient.httpClient?.getAwardCardInfo { card ->
                    if (!isDestroyed){
                        user_image_qr.loadUrl(card.image)
                    }
                }
            }
            when(showType){
                1->{
                    user_layout_share.visibility = View.VISIBLE
                    user_button_screenshot.visibility = View.VISIBLE
                    user_button_screenshot.setOnClickListener {
                        // The path is fixed as DCIM/Camera/<packageName>.jpg, so each screenshot
                        // overwrites the previous one.
                        val localFile = File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).path+File.separator+"Camera",
                            "$packageName.jpg"
                        )
                        if (!localFile.exists()){
                            localFile.parentFile?.mkdirs()
                            // A failure to create the file is swallowed, and refreshAlbum on the
                            // next lines still runs even if toBitmap returns null and nothing is
                            // saved.
                            runCatching { localFile.createNewFile() }
                        }
                        user_layout_container.toBitmap()?.saveFile(localFile.path,this@UserInfoActivity)
                        refreshAlbum(localFile.path)
                    }
                }
            }
        }
        // Own profile: the cached object is shown immediately if present, then refreshed by
        // getUserInfo. Another user: a blank UserInfo is rendered first so no stale data from a
        // previous profile stays visible, then getOtherInfo supplies the real data.
        if (userInfo?.user_id == userId) {
            userInfo?.let {
                callback(it)
            }
            HttpClient.httpClient?.getUserInfo(callback)
        } else {
            callback.invoke(UserInfo())
            HttpClient.httpClient?.getOtherInfo(userId, callback)
        }
    }

    /**
     * Menu for non-friends: blacklisting needs a confirmation and closes the page once the server
     * call succeeds, while report opens ReportActivity for this user.
     */
    private fun showReportBottomDialog(userInfo: UserInfo){
        supportFragmentManager.showBottomMenu(
            listOf(
                BottomMenu("加入黑名单",callback = {
                    dialog("加入黑名单后，你将不再收到对方的消息 对方无法再查看您的个人主页", negative = {}){
                        HttpClient.httpClient?.addBlackUser(userInfo.user_id){
                            finish()
                        }
                    }
                }),
                BottomMenu("举报",callback = {
                    ReportActivity.startReportActivity(this@UserInfoActivity, userInfo.user_id)
                },colorId = R.color.colorPrimary)
            )
        )
    }

    /**
     * Menu for friends: set a remark, delete, blacklist or report; delete and blacklist both
     * finish the activity on success because the page no longer applies.
     */
    private fun showFriendBottomDialog(userInfo: UserInfo) {
        supportFragmentManager.showBottomMenu(
            listOf(
                BottomMenu("设置备注名", callback = {
                    MyDialogFragment(
                        title = "设置备注名",
                        cancelCallback = {},
                        editHint = "请输入备注名",
                        convert = {
                            it.findViewById<EditText>(R.id.bottom_dialog_edit).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(7))
                        },
                        confirmCallback = {
                            HttpClient.httpClient?.changeRemark(userId, it){
                                user_text_name.text = it
                            }
                        }
                    ).show(supportFragmentManager)
                }),
                BottomMenu("删除好友", callback = {
                    dialog("是否删除该好友?", negative = {}) {
                        HttpClient.httpClient?.deleteFriend(userInfo.user_id,userInfo.hx_name) {
                            finish()
                        }
                    }
                }),
                BottomMenu("加入黑名单",callback = {
                    dialog("加入黑名单后，你将不再收到对方的消息 对方无法再查看您的个人主页", negative = {}){
                        HttpClient.httpClient?.addBlackUser(userInfo.user_id){
                            finish()
                        }
                    }
                }),
                BottomMenu("举报",callback = {
                    ReportActivity.startReportActivity(this@UserInfoActivity, userInfo.user_id)
                },colorId = R.color.colorPrimary)
            )
        )
    }

    /**
     * Called from network callbacks, so it returns early once the activity is destroyed to avoid
     * touching dead views.
     */
    @SuppressLint("SetTextI18n")
    private fun initUserInfoView(userInfo: UserInfo) {
        if (isDestroyed) {
            return
        }

        //————————————————————————————基本资料———————————————————————————————
        if (userInfo.is_friend == 3) {
            // For is_friend 3 the passed object is mutated so loadAvatar shows me_avatar_url; the
            // click handler below makes the same choice for the preview.
            userInfo.avatar_url = userInfo.me_avatar_url
        }
        home_image_avatar.loadAvatar(userInfo)
        home_image_avatar.setOnClickListener {
            (if (userInfo.is_friend == 3) userInfo.me_avatar_url else userInfo.avatar_url)?.let {
                previewPhoto(ImageMedia(it, 1))
            }
        }
        user_text_name.text = userInfo.getNick_name()
        user_image_background.setBackgroundUrl(userInfo.home_back)
        // Number precedence is four_num, then five_num, then fm_num, with blank or "0" counting as
        // absent. For example, four_num "0" and five_num "12345" show 12345 with show state on. If
        // fm_num is also "0", the view keeps whatever text it had before.
        if (userInfo.four_num.isNullOrBlank().not() && userInfo.four_num != "0") {
            user_text_num.setShowState(true)
            user_text_num.text = "契约号: ${userInfo.four_num ?: ""}"
        } else if (userInfo.five_num.isNullOrBlank().not() && userInfo.five_num != "0") {
            user_text_num.setShowState(true)
            user_text_num.text = "契约号: ${userInfo.five_num ?: ""}"
        } else {
            if (userInfo.fm_num != "0") {
                user_text_num.setShowState(false)
                user_text_num.text = "契约号: ${userInfo.fm_num ?: ""}"
            }
        }
        // The VIP level view is shown only for member_status above 0 and is hidden again
        // otherwise, so a re-render cannot leave a stale level visible.
        if (userInfo.member_status > 0){
            vip_text_vip_level.visibility = View.VISIBLE
            LevelViewManager.setVipLevel(userInfo, vip_text_vip_level)
        }else{
            vip_text_vip_level.visibility = View.GONE
        }
        user_text_online.text = userInfo.status ?: ""
        // A null rank puts the placeholder text between the same prefix and suffix instead of a
        // number.
        user_text_rank.setRightString("第${userInfo.rank ?: "暂无排"}名")
        //level
        LevelViewManager.setLevelView(userInfo.level ?: 0, user_text_level)
        // Missing values fall back to max 1000 and progress 0. For example, experience 250 with no
        // maxexperience shows "250/1000" on a bar of size 1000.
        user_progress_level.max = userInfo.maxexperience ?: 1000
        user_progress_level.progress = userInfo.experience ?: 0
        user_progress_text.text = "${userInfo.experience ?: 0}/${userInfo.maxexperience ?: 1000}"
        //性别
        user_text_train.apply {
            setSolid(userInfo.getSexColor())
            text = "${userInfo.getSexText()} ${userInfo.age ?: "0岁"}"
        }
        //属性&程度
        user_text_attribute.setCenterString(userInfo.getAttributeAndDegree())
        //取向
        if (userInfo.sex_orientation.isNullOrBlank()) {
            // A blank orientation hides the view with INVISIBLE, not GONE, so it still takes its
            // layout space.
            user_text_sexo.visibility = View.INVISIBLE
        } else {
            user_text_sexo.setCenterString(userInfo.sex_orientation ?: "不明")
            user_text_sexo.visibility = View.VISIBLE
        }
        //身高
        user_text_height.text = userInfo.height ?: "身高不明"
        //体重
        user_text_weight.text = userInfo.weight ?: "体重不明"
        //圈龄
        user_text_cage.text = "圈龄：${userInfo.circle_age ?: "不明"}"


        //————————————————————————————其他资料———————————————————————————————
        //现居地区
        user_list_location.adapter = ProvinceListAdapter(userInfo.permanent, false, R.layout.item_city)
        //月薪
        user_text_salary.text = "月薪：${userInfo.mon_pay ?: "不明"}"
        //学历
        user_text_education.text = "学历：${userInfo.xue_li ?: "不明"}"
        //感情状况
        user_text_emotion.text = "感情状况:${userInfo.emotion ?: "不明"}"
        //职业
        user_text_profession.text = "职业：${userInfo.professional ?: "不明"}"
        // A new adapter is created on each render. A tapped photo opens the preview with the whole
        // current list, starting at the tapped position.
        val photoAdapter = PhotoListAdapter()
        user_list_photo.adapter = photoAdapter
        photoAdapter.setList(userInfo.photo)
        photoAdapter.setOnItemClickListener { _, _, position ->
            previewPhoto(ImageMedia.toImageMediaList(photoAdapter.data), position)
        }
        //——————————————————————————个性部分——————————————————————————————————————————————————
        val list = ArrayList<ValueData?>()
        val characterList = userInfo.xg_label?.let { labelList ->
            ArrayList<ValueData>().apply {
                labelList.forEach { label ->
                    if (label != null) {
                        label.tag = AttributeTagActivity.LABEL_TYPE_CHARACTER
                        add(label)
                    }
                }
            }
        } ?: ArrayList()
        list.addAll(characterList)
        //兴趣
        val interestList = userInfo.xq_label?.let { labelList ->
            ArrayList<ValueData>().apply {
                labelList.forEach { label ->
                    if (label != null) {
                        label.tag = AttributeTagActivity.LABEL_TYPE_INTEREST
                        add(label)
                    }
                }
            }
        } ?: ArrayList()
        list.addAll(interestList)
        selectedAdapter = TagListAdapter(this, list)
        attribute_list_selected.adapter = selectedAdapter

        //——————————————————————————宣言内容——————————————————————————————————————————————————
        user_text_declaration.text = userInfo.declaration
    }

    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen. type defaults to
         * 0, the plain profile mode, and a null userId is passed through as is.
         */
        fun startUserInfoActivity(context: Context,userId: String?,type : Int = 0){
            Intent(context, UserInfoActivity::class.java).apply {
                putExtra("userId",userId)
                putExtra("type",type)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }.let { context.startActivity(it) }
        }
    }
}
