/*
 * A user record that Gson fills from JSON, where several fields also accept an alternate key. It
 * also serves as a list item entity and as a span marking an @-mention of this user inside
 * editable text. setPositionText binds a TextView to the location privacy code in addr_status. In
 * the show case it fetches the distance asynchronously and uses the view's tag to ignore results
 * meant for a view that was since rebound. Other helpers build display text for sex, attribute
 * with degree, and nicknames with colors.
 */
package com.melnenix.chuyu.model

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import com.cydaria.http.ToastUtils
import com.branezo.eastat.span.DataBindingSpan
import com.branezo.eastat.span.DirtySpan
import com.melnenix.chuyu.activity.settings.LocationSettingsActivity
import com.melnenix.chuyu.utils.LocationUtils
import com.melnenix.chuyu.utils.startNewActivity

data class UserInfo(
    var me_avatar_url: String? = null,
    @SerializedName(value = "age", alternate = ["birthday"])
    var age: String? = null,//年龄
    var status: String? = null,
    @SerializedName(value = "sex", alternate = ["is_sex"])
    var sex: String? = null,//FM FtM女男
    @SerializedName(value = "attribute", alternate = ["name"])
    var attribute: String? = null,
    var degree: String? = null,//学历
    var sex_orientation: String? = null,//性取向
    var height: String? = null,//身高
    var weight: String? = null,//体重
    var mon_pay: String? = null,//收入
    var professional: String? = null,//行业
    var xue_li: String? = null,//学历
    var emotion: String? = null,//婚姻状况
    var circle_age: String? = null,//圈龄
    var permanent: List<ValueData>? = null,//常住地
    var photo: List<ValueData>? = null,//照片墙
    var rank: String? = null,//等级
    var declaration: String? = null,//宣言
    var xq_label: List<ValueData>? = null,//我的兴趣
    var xg_label: List<ValueData>? = null,//性格标签
    var experience: Int? = null, //经验
    var level: Int? = null,//会员等级
    var is_friend: Int? = null,//与当前用户的好友关系
    @SerializedName(value = "hx_name", alternate = ["hx_user"])
    var hx_name: String? = null,//环信用户名
    var hx_psd: String? = null,//环信密码
    var is_authentication: Int? = null, //是否已认证
    var is_auth: String? = null,
    var is_information: Int? = null,
    var is_phone: Int? = null,
    var token: String? = null,
    @SerializedName(value = "user_id", alternate = ["friend_uid"])
    var user_id: String? = null,
    var fm_num: String? = null,
    var five_num: String? = null,
    var four_num: String? = null,
    var long_token: String? = null,
    var is_hide: Int? = null,//是否隐身
    var is_myaddress: Int? = null,//是否允许显示我的位置
    var last_time: String? = null,
    var lat: Double? = null,
    var lon: Double? = null,
    var anchor_status: Int? = null,
    var dog_food: Int? = null,//是否显示狗粮
    var price: String? = null,
    var friendText: Any? = null,
    var maxexperience: Int? = null,
    var meseewhocount: Int? = null,
    var whoseemecount: Int? = null,
    var content: String? = null,
    var img_ids: List<ValueData>? = null,
    @SerializedName(value = "add_time", alternate = ["create_time"])
    var add_time: String? = null,
    @SerializedName(value = "notation", alternate = ["postil"])
    var notation: String? = null,
    var apply_id: Int? = null,
    var is_question: Int? = null,
    var remark: String? = null,
    var img: String? = null,
    var id: String? = null,
    var distance: String? = null,
    var is_stick: Int? = null,//是否置顶
    var is_disturb: Int? = null,//是否免打扰
    var unreadMsgCount: Int = 0,
    var question_str: List<Question>? = null,
    var bubble:Map<String,String>? = null,
    var home_back:String? = null,
    var center_back:String? = null,
    var addr_status:Int = 1
) : UserParent(), MultiItemEntity,DataBindingSpan, DirtySpan {
    //位置隐私设置：1、查看距离；2、位置未开启；3、位置保密；4、显示距离
    fun setPositionText(textView: TextView) {
        // The tag records which user this view currently shows, and the distance callback compares
        // against it.
        textView.tag = user_id
        when (addr_status) {
            // Status 1: tapping sends the current user to the location settings screen.
            POSITION_STATUS_OFF -> {
                textView.text = "查看距离"
                textView.setOnClickListener {
                    textView.context.startNewActivity(LocationSettingsActivity::class.java)
                }
            }
            // Status 2: same label as status 1, but tapping only shows a toast saying the other
            // side has location off.
            POSITION_STATUS_UNOPENED -> {
                textView.text = "查看距离"
                textView.setOnClickListener {
                    ToastUtils.toast("对方未开启位置权限")
                }
            }
            POSITION_STATUS_SECRET -> {
                textView.text = "位置保密"
                // The listener is cleared because a reused view may still hold the listener from
                // an earlier binding.
                textView.setOnClickListener(null)
            }
            POSITION_STATUS_SHOW -> {
                textView.text = "正在计算距离"
                textView.setOnClickListener(null)
                // The callback gets a nullable string. A null result is shown as the
                // unknown-location text.
                LocationUtils.getDistance(lat, lon) {
                    // the view may have been rebound to another user meanwhile
                    if (textView.tag == user_id) {
                        textView.text = it ?: "未知位置"
                    }
                }
            }
            else -> {
                // Any addr_status outside 1 to 4 lands here, with no click action.
                textView.setOnClickListener(null)
                textView.text = "未知位置"
            }
        }
    }

    fun getAttributeAndDegree(): String {
        val sb = StringBuilder(attribute ?: "")
        // A degree containing "不限" is dropped. For example, attribute "A" with degree "本科" gives
        // "A 本科", while a null attribute with degree "不限" gives "".
        if (degree != null && !degree!!.contains("不限")) {
            sb.append(" $degree")
        }
        return sb.toString()
    }

    fun getSexText(): String {
        // Only the single characters are replaced, so "FtM" passes through unchanged, and a null
        // sex gives "".
        return sex?.replace("女", "♀")?.replace("男", "♂") ?: ""
    }

    fun getSexColor(): Int {
        // Blue for exactly "FtM" or "男", pink for anything else including null.
        return Color.parseColor(if (arrayOf("FtM", "男").contains(sex)) "#68B1F5" else "#FF6990")
    }

    // A fixed item type of 2 for the multi-item adapter.
    override val itemType get() = 2

    // The color span covers the whole text, including the leading "@".
    fun getSpannedName(): Spannable = SpannableString("@${getNick_name()}").apply {
        setSpan(ForegroundColorSpan(Color.parseColor("#68B1F5")), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    // The span counts as dirty when the text it covers no longer equals "@" plus the current
    // nickname, for example after one character is deleted. If the span is not attached to this
    // text, start or end is negative and it is never dirty.
    override fun isDirty(text: Spannable): Boolean {
        val start = text.getSpanStart(this)
        val end = text.getSpanEnd(this)
        return if (start < 0 || end < 0) {
            false
        } else {
            text.subSequence(start, end).toString() != "@${getNick_name()}"
        }
    }

    companion object {
        const val POSITION_STATUS_OFF = 1
        const val POSITION_STATUS_UNOPENED = 2
        const val POSITION_STATUS_SECRET = 3
        const val POSITION_STATUS_SHOW = 4

        /**
         * When member_status is above zero, the whole string is colored pink. A null string gives
         * an empty builder, and any span then covers 0 to 0.
         */
        fun getNickName(string: String?, member_status: Int): CharSequence {
            return SpannableStringBuilder(string ?: "").apply {
                if (member_status > 0) {
                    setSpan(ForegroundColorSpan(Color.parseColor("#FF6990")), 0, string?.length ?: 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
    }
}
