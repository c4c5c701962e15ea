/*
 * Builds a per-contact chat settings screen from the intent's user_id and hx_name extras, and
 * wires each included cell row to an action. Pinning, muting, blacklisting, remarks and friendship
 * changes go through HttpClient callbacks, which then update the switch or view with what the
 * server sends back. Pin state and local history clearing also go through ChatUtils. The profile
 * header, the history and remark rows and the friend button are only set up once getOtherInfo
 * returns and calls initUserInfo.
 */
package com.melnenix.chuyu.activity.message

import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.CheckBox
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.activity.settings.ReportActivity
import com.melnenix.chuyu.activity.user.UserInfoActivity
import com.melnenix.chuyu.chat.ChatUtils
import com.melnenix.chuyu.fragment.AddFriendDialogFragment
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.UserInfo
import com.melnenix.chuyu.utils.LevelViewManager
import com.melnenix.chuyu.utils.Preference
import com.melnenix.chuyu.utils.dialog
import com.melnenix.chuyu.utils.loadAvatar
import com.melnenix.chuyu.utils.putAny
import com.melnenix.chuyu.utils.startNewActivity
import com.melnenix.chuyu.widget.MyDialogFragment
import com.cydaria.http.ToastUtils
import kotlinx.android.synthetic.main.activity_message_settings2.*
import kotlinx.android.synthetic.main.activity_message_settings2.view.*

class MessageSettingsActivity : BaseActivity() {

    // Both ids are read once in onCreate. The listeners read these properties when a click
    // happens, and a missing extra is passed on to the calls as null.
    var userId: String? = null
    var hx_name: String? = null
    // Mute set stored by Preference under the key "Disturb", empty by default. On this screen it
    // is only read, to seed the mute switch before any server reply.
    var disturbSettings by Preference(this, "Disturb", emptySet<String>(), Set::class.java as Class<Set<String>>)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_settings2)
        userId = intent.getStringExtra("user_id")
        hx_name = intent.getStringExtra("hx_name")
        setToolbarTitle("聊天设置")

        message_include_home.run {
            cell_text_title.text = "进入主页"
            cell_text_value.hint = ""
            setOnClickListener {
                UserInfoActivity.startUserInfoActivity(this@MessageSettingsActivity, userId)
            }
        }

        message_include_remark.run {
            cell_text_title.text = "设置备注名"
            cell_text_value.hint = ""
        }

        message_include_top.run {
            message_cell_title.text = "会话置顶"
            // Only a stored value of 1 counts as pinned; any other value shows the switch off.
            val top = ChatUtils.getTopConversation(hx_name) == 1
            switchButton.isChecked = top
            // A click listener is used rather than a checked-change listener, so the assignments
            // above and below never send a request. The switch ends up showing the server's is_stick,
            // not the tapped state.
            switchButton.setOnClickListener {
                HttpClient.httpClient?.changeMessageStick(userId) {
                    // The local conversation pin follows the server's is_stick, and a null is
                    // stored as 0.
                    ChatUtils.topConversation(hx_name, it.is_stick ?: 0)
                    switchButton.isChecked = it.is_stick == 1
                }
            }
        }
        message_include_ringing.run {
            message_cell_title.text = "消息免打扰"
            // The query uses userInfo?.hx_name, while the check uses this screen's hx_name. A null
            // reply counts as an empty set, so the switch shows off.
            HttpClient.httpClient?.getDisturb(userInfo?.hx_name) {
                switchButton.isChecked = (it ?: emptySet()).contains(hx_name)
            }
            // The cached mute set is shown first. The callbacks above and below overwrite it later,
            // and whichever response arrives last decides the shown state. As for the pin, a click
            // listener sends the tapped state, so those assignments send nothing.
            switchButton.isChecked = (disturbSettings ?: emptySet()).contains(hx_name)
            switchButton.setOnClickListener {
                // By the time the click listener runs, the switch already holds the tapped state,
                // so on sends 1 and off sends 0. The returned set then replaces it.
                HttpClient.httpClient?.setDisturb(userInfo?.hx_name, hx_name, if (switchButton.isChecked) 1 else 0) {
                    switchButton.isChecked = (it ?: emptySet()).contains(hx_name)
                }
            }
        }
        message_include_clear.run {
            cell_text_value.hint = ""
            cell_text_title.text = "清理聊天记录"
            setOnClickListener {
                // Clearing is offered only when hx_name is non-null.
                hx_name?.also {
                    // Both the checkbox listener and the confirm lambda capture sync, so the
                    // checkbox state at confirm time decides whether the server copy is cleared
                    // too. It resets to false on each tap of the row.
                    var sync = false
                    dialog("确定要删除所有聊天记录吗", negative = {},
                            resId = R.layout.dialog_delete_message, convert = {
                        it.findViewById<CheckBox>(R.id.dialog_item_checkbox)
                                .setOnCheckedChangeListener { _, isChecked ->
                                    sync = isChecked
                                }
                    }) {
                        if (it.isNotEmpty()) {
                            ChatUtils.clearHistoryByUsername(it)
                        }
                        if (sync) {
                            HttpClient.httpClient?.clearWander(userId)
                        }
                        // The toast shows as soon as the calls are issued, without waiting for any
                        // server response.
                        ToastUtils.toast("清除成功")
                    }
                }

            }
        }
        message_include_back_list.run {
            cell_text_value.hint = ""
            cell_text_title.text = "加入黑名单"
            setOnClickListener {
                dialog("加入黑名单后，你将不再收到对方的消息 对方无法再查看您的个人主页", negative = {}) {
                    HttpClient.httpClient?.addBlackUser(userId) {
                        // The screen closes only from the addBlackUser callback.
                        this@MessageSettingsActivity.finish()
                    }
                }
            }
        }
        message_include_report.run {
            cell_text_value.hint = ""
            cell_text_title.text = "举报"
            setOnClickListener {
                ReportActivity.startReportActivity(this@MessageSettingsActivity, userId)
            }
        }
        HttpClient.httpClient?.getMessageSettings(userId) {
            message_include_ringing.switchButton.isChecked = (it.is_disturb == 1)
        }

        message_include_history.run {
            cell_text_title.text = "查看聊天内容"
            cell_text_value.hint = "文字、图片、视频等"
        }

        // The history and remark rows get click listeners only inside this callback, so tapping
        // them before it arrives does nothing.
        HttpClient.httpClient?.getOtherInfo(userId) { userInfo ->
            initUserInfo(userInfo)
            message_include_history.setOnClickListener { _ ->
                if (hx_name.isNullOrEmpty()) return@setOnClickListener
                startNewActivity(SearchMessageActivity::class.java) {
                    it.putExtra("username", hx_name)
                    it.putAny(userInfo)
                }
            }
            message_include_remark.setOnClickListener { _ ->
                MyDialogFragment(title = "设置备注名", cancelCallback = {}, editHint = "请输入备注名", convert = {
                    it.bottom_dialog_edit.filters = arrayOf(InputFilter.LengthFilter(7))
                }) {
                    HttpClient.httpClient?.changeRemark(userId, it) {
                        // The header nickname shows the new remark only after changeRemark reports
                        // back.
                        item_home_nickname.text = it
                    }
                }.show(supportFragmentManager)
            }
        }
    }

    private fun initUserInfo(userInfo: UserInfo) {
        home_image_avatar.loadAvatar(userInfo)
        item_home_nickname.text = userInfo.nickName
        // Each value is prefixed with '、' and only the ends are trimmed. For example, [A, null, B]
        // gives "、A、、B", which becomes "A、、B", so a null entry leaves an empty slot in the middle.
        var labels = ""
        userInfo.permanent?.forEach {
            labels = "$labels、${it?.value ?: ""}"
        }
        item_home_city.text = labels.trim('、')
        item_home_passed.setImageResource(if (userInfo.is_authentication == 1) R.drawable.ic_id_authentication else R.drawable.ic_id_uncertified)
        LevelViewManager.setLevelView(userInfo.level ?: 0, item_home_level)
        LevelViewManager.setVipLevel(userInfo, vip_text_vip_level)
        user_text_train.setSolid(userInfo.getSexColor())
        // A null age falls back to the literal shown here, not to a number.
        user_text_train.text = "${userInfo.getSexText()} ${userInfo.age ?: "0岁"}"
        if (userInfo.attribute.isNullOrBlank()) {
            user_text_attribute.visibility = View.GONE
        } else {
            user_text_attribute.visibility = View.VISIBLE
            user_text_attribute.centerString = userInfo.getAttributeAndDegree()
        }
        // The attribute view uses GONE and frees its space, while this view uses INVISIBLE and
        // keeps its space in the layout.
        if (userInfo.sex_orientation.isNullOrBlank()) {
            user_text_sexo.visibility = View.INVISIBLE
        } else {
            user_text_sexo.centerString = userInfo.sex_orientation
            user_text_sexo.visibility = View.VISIBLE
        }
        // is_friend is read from the userInfo captured at load. The label and the click branch
        // both use that snapshot and do not refresh after a friend is added.
        message_settings_button_confirm.text = if (userInfo.is_friend == 1) "删除好友" else "加为好友"
        message_settings_button_confirm.setOnClickListener {
            if (userInfo.is_friend == 1) {
                dialog("确定删除该好友吗?", negative = {}) {
                    HttpClient.httpClient?.deleteFriend(userId, hx_name = userInfo.hx_name) {
                        // Every ChatActivity in activities is finished, not only this contact's,
                        // and then this screen closes.
                        activities.forEach {
                            if (it is ChatActivity) {
                                it.finish()
                            }
                        }
                        finish()
                    }
                }
            } else {
                HttpClient.httpClient?.getUserHarassment(userInfo.user_id) {
                    // If any of the three harassment flags equals 1, the add goes through
                    // AddFriendDialogFragment. Otherwise the friend is added directly and the chat
                    // opens when addFriend calls back.
                    if (it.is_verification == 1 || it.question_open == 1 || it.cipher_open == 1) {
                        AddFriendDialogFragment(it, userInfo).show(supportFragmentManager, "AddFriendDialogFragment")
                    } else {
                        HttpClient.httpClient?.addFriend(userInfo.user_id, hx_name = userInfo.hx_name) {
                            ChatActivity.startChatActivity(this, userInfo)
                        }
                    }
                }
            }
        }
    }
}
