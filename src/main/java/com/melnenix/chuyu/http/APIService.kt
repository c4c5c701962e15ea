/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Each method maps one relative path to
 * a request and returns an unexecuted Call, which wraps a Result of the parsed body type. Methods
 * with parameters send them in one of two ways: as form fields through @FormUrlEncoded POST, or as
 * URL query parameters through GET. Parameterless methods carry no @FormUrlEncoded, because
 * Retrofit rejects a form-encoded method that has no @Field. Kotlin default values let callers
 * omit paging and filter arguments. Retrofit leaves out any field or query whose value is null,
 * but empty-string defaults are still sent as empty values.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.AlbumInfo
import com.melnenix.chuyu.model.AntiCheckItem
import com.melnenix.chuyu.model.ArtRichInfo
import com.melnenix.chuyu.model.AtNote
import com.melnenix.chuyu.model.AttributeTagInfo
import com.melnenix.chuyu.model.AwardCard
import com.melnenix.chuyu.model.BannerInfo
import com.melnenix.chuyu.model.Comment
import com.melnenix.chuyu.model.ContactInfo
import com.melnenix.chuyu.model.EditUserData
import com.melnenix.chuyu.model.HarassmentConfig
import com.melnenix.chuyu.model.IdentityVerifyBean
import com.melnenix.chuyu.model.IntegralDetail
import com.melnenix.chuyu.model.IntegralInfo
import com.melnenix.chuyu.model.LifeBadge
import com.melnenix.chuyu.model.MessageHistory
import com.melnenix.chuyu.model.MessageSettings
import com.melnenix.chuyu.model.MessageUser
import com.melnenix.chuyu.model.NewFriend
import com.melnenix.chuyu.model.Note
import com.melnenix.chuyu.model.NotificationList
import com.melnenix.chuyu.model.PayInfo
import com.melnenix.chuyu.model.PerfectInfo
import com.melnenix.chuyu.model.PlazaMark
import com.melnenix.chuyu.model.ProfessionalInfo
import com.melnenix.chuyu.model.ProvinceInfoList
import com.melnenix.chuyu.model.Recharge
import com.melnenix.chuyu.model.RechargeHistoryInfo
import com.melnenix.chuyu.model.RecomendHistory
import com.melnenix.chuyu.model.Reply
import com.melnenix.chuyu.model.Report
import com.melnenix.chuyu.model.RichInfo
import com.melnenix.chuyu.model.SearchUser
import com.melnenix.chuyu.model.SortData
import com.melnenix.chuyu.model.Theme
import com.melnenix.chuyu.model.Ticket
import com.melnenix.chuyu.model.UserGroup
import com.melnenix.chuyu.model.UserInfo
import com.melnenix.chuyu.model.VipPrice
import com.melnenix.chuyu.model.VipPrivilege
import com.melnenix.chuyu.model.VipStatus
import com.melnenix.chuyu.model.WelcomeInfo
import com.melnenix.chuyu.model.WorldRankText

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit builds the implementation at runtime from these annotations, so each path and field
 * name must match the server exactly. Each Call runs once, through execute or enqueue, and needs
 * clone to be sent again. Paging endpoints default to page 1 and 10 items, but each endpoint names
 * the size field either size or pagesize. For example, getCityUserList() with no arguments sends
 * page=1 and size=10 and omits lon, lat and every filter, since those default to null. Some paths,
 * such as operate/hide and message/stick, are bound by two methods each, so editing one method
 * leaves the other unchanged.
 */
interface APIService {

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("login")
    fun login(
        @Field("account") account: String,
        @Field("password") password: String?,
        @Field("is_type") type: Int = 1
    ): Call<Result<UserInfo>>

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("reg")
    fun register(
        @Field("phone") phone: String?,
        @Field("code") code: String?,
        @Field("password") password: String?
    ): Call<Result<UserInfo>>

    /**
     * 忘记密码
     */
    @FormUrlEncoded
    @POST("forget")
    fun forgetPassword(
        @Field("phone") phone: String?,
        @Field("code") code: String?,
        @Field("password") password: String?
    ): Call<Result<Any>>

    /**
     * 发送短信
     * phone  is_type
     */
    @FormUrlEncoded
    @POST("send/sms")
    fun sendSms(@Field("is_type") type: Int?, @Field("phone") phone: String?): Call<Result<Map<String, String>>>

    /**
     * 保存完善信息
     * @field nick_name  avatar_url sex_id birthday attribute_id permanent degree emotion_id
     */
    @FormUrlEncoded
    @POST("perfect/info")
    fun postPerfectInfo(
        @Field("nick_name") nick_name: String?,
        @Field("avatar_url") avatar_url: String?,
        @Field("sex_id") sex_id: String?,
        @Field("birthday") birthday: String?,
        @Field("attribute_id") attribute_id: String?,
        @Field("permanent") permanent: String?,
        @Field("degree") degree: String?,
        @Field("emotion_id") emotion_id: String?
    ): Call<Result<Any>>

    /**
     * 获取完善信息
     */
    @POST("jump/perfect")
    fun getPerfectInfo(): Call<Result<PerfectInfo>>

    /**
     * 全城列表
     * @field  authentication_id sex_id attribute_id degree
     */
    @FormUrlEncoded
    @POST("local/friend")
    fun getCityUserList(
        @Field("page") page: Int = 1,
        @Field("lon") lon: Double? = null,
        @Field("lat") lat: Double? = null,
        @Field("authentication_id") authentication_id: String? = null,
        @Field("sex_id") sex_id: String? = null,
        @Field("attribute_id") attribute_id: String? = null,
        @Field("degree") degree: String? = null,
        @Field("size") pagesize:Int = 10
    ): Call<Result<List<UserInfo>>>

    /**
     * 获取顶级好友
     * @field lon lat
     */
    @FormUrlEncoded
    @POST("three/friend")
    fun getTopCityUser(
        @Field("lon") lon: Double? = null,
        @Field("lat") lat: Double? = null
    ): Call<Result<SearchUser>>

    /**
     * 注女郎列表
     * page
     */
    @GET("brig")
    fun getBrigList(
        @Query("page") page: Int = 1,
        @Query("size") pageSize: Int = 10
    ): Call<Result<List<UserInfo>>>

    /**
     * 广场提示语设置
     */
    @FormUrlEncoded
    @POST("set/tip")
    fun setPlazaTipSettings(
            @Field("type") type: Int
    ): Call<Result<Any>>

    /**
     * 朝思暮想
     * page  type  lat lon
     */
    @GET("get/note")
    fun getNoteList(
        @Query("page") page: Int = 1,
        @Query("type") type: Int,
        @Query("lat") lat: Double? = null,
        @Query("lon") lon: Double? = null,
        @Query("size") pageSize: Int = 10
    ): Call<Result<List<Note>>>

    /**
     * 搜索朝思暮想
     * keyword page size
     */
    @FormUrlEncoded
    @POST("search/note")
    fun searchNote(
        @Field("keyword") keyword: String?,
        @Field("page") page: Int = 1,
        @Field("size") pageSize: Int = 10
    ): Call<Result<List<Note>>>

    /**
     * 点赞朝思暮想
     */
    @FormUrlEncoded
    @POST("love/note")
    fun starNote(
        @Field("id") id: Int?
    ): Call<Result<Map<String, String>>>

    /**
     * 收藏/推荐朝思暮想
     */
    @FormUrlEncoded
    @POST("best")
    fun collectOrRecommendNote(
        @Field("id") id: Int?, @Field("type") type: Int
    ): Call<Result<Any>>

    /**
     * 取消收藏
     */
    @FormUrlEncoded
    @POST("cancel/collect")
    fun cancelCollect(@Field("id") id: String?): Call<Result<Any>>

    /**
     * 编辑朝思暮想
     * @field  note_id content ait_ids img limit_time
     */
    @FormUrlEncoded
    @POST(" edit/vip/note")
    fun editNote(
        @Field("note_id") note_id: Int?,
        @Field("content") content: String = "",
        @Field("ait_ids") ait_ids: String = "",
        @Field("img") avi: String? = "",
        @Field("limit_time") limit_time: Int = 0
    ): Call<Result<Any>>

    /**
     * 删除朝思暮想
     * @param id
     */
    @FormUrlEncoded
    @POST("note/del")
    fun deleteNote(@Field("id") id: Int?): Call<Result<Any>>

    /**
     * 回复朝思暮想
     *
     */
    @FormUrlEncoded
    @POST("reply")
    fun reply(
            @Field("id") id: Int?, @Field("content") content: String?,
            @Field("ait_ids") ait_ids: String?,
            @Field("called") called: String?
    ): Call<Result<Any>>

    /**
     * 获取朝思暮想的评论
     * param :   type  id:朝思暮想id
     * page :页码
     */
    @FormUrlEncoded
    @POST("related/comment")
    fun getNoteComment(
            @Field("type") type: Int?,@Field("id") id: Int?,
            @Field("page") page: Int = 1,@Field("sort") sort: Int?,
            @Field("size") pageSize: Int = 10
    ): Call<Result<List<Comment>>>

    /**
     * 获取评论的回复
     * page
     */
    @FormUrlEncoded
    @POST("all/reply")
    fun getCommentReply(
            @Field("id") id: Int?,
            @Field("page") page: Int = 1,
            @Field("size") pageSize: Int = 10
    ): Call<Result<List<Reply>>>

    /**
     * 删除评论
     * param id
     */
    @FormUrlEncoded
    @POST("del/comment")
    fun deleteComment(
            @Field("id") id: Int?
    ): Call<Result<Any>>


    /**
     * 删除回复
     * param id
     */
    @FormUrlEncoded
    @POST("del/reply")
    fun deleteReply(
            @Field("reply_id") id: Int?
    ): Call<Result<Any>>

    /**
     * 点赞朝思暮想评论
     * param
     */
    @FormUrlEncoded
    @POST("love/comment")
    fun likeComment(
            @Field("id") id: Int?
    ): Call<Result<Map<String,String>>>

    /**
     * 点赞回复
     * param
     */
    @FormUrlEncoded
    @POST("love/reply")
    fun likeReply(
            @Field("id") id: Int?
    ): Call<Result<Map<String,String>>>

    /**
     * 朝思暮想评论
     */
    @FormUrlEncoded
    @POST("comment")
    fun commentNote(
        @Field("id") id: Int?,
        @Field("content") content: String?,
        @Field("imgs") imgs: String?,
        @Field("type") type: Int?,
        @Field("ait_ids") ait_ids: String?
    ): Call<Result<Any>>

    /**
     * 编辑评论
     * param  comment_id content ait_ids
     */
    @FormUrlEncoded
    @POST("edit/vip/comment")
    fun editComment(
        @Field("comment_id") comment_id: Int?,
        @Field("content") content: String?,
        @Field("ait_ids") ait_ids: String?
    ): Call<Result<Any>>

    /**
     * 编辑评论回复
     * param  reply_id content ait_ids
     */
    @FormUrlEncoded
    @POST("edit/vip/reply")
    fun editReply(
            @Field("reply_id") reply_id: Int?,
            @Field("content") content: String?,
            @Field("ait_ids") ait_ids: String?
    ): Call<Result<Any>>
    /**
     * 举报朝思暮想
     * id
     */
    @FormUrlEncoded
    @POST("inform/note")
    fun reportNote(
        @Field("id") id: String?,
        @Field("content") content: String = "",
        @Field("img") img: String = ""
    ): Call<Result<Any>>

    /**
     * 举报人
     *
     */
    @FormUrlEncoded
    @POST("report")
    fun addReportUser(
        @Field("user_id") user_id: String?,
        @Field("content") content: String = "",
        @Field("img_ids") img_ids: String = ""
    ): Call<Result<Any>>

    /**
     * 发布朝思暮想
     * content  content
     */
    @FormUrlEncoded
    @POST("send/note")
    fun postNote(
        @Field("type") type: Int = 1,
        @Field("content") content: String = "",
        @Field("avi") avi: String = "",
        @Field("lon") lon: String = "",
        @Field("lat") lat: String = "",
        @Field("location") location: String = "",
        @Field("transmit_id") transmit_id: Int? = null,
        @Field("ait_ids") ait_ids: String = "",
        @Field("is_recommend") is_recommend: Int = 0,
        @Field("limit_time") limit_time: Int? = null,
        @Field("id") id: Int? = null
    ): Call<Result<Any>>

    /**
     * 保存草稿
     * param
     */
    @FormUrlEncoded
    @POST("drafts/save")
    fun saveDraft(
        @Field("type") type: Int?,
        @Field("content") content: String?,
        @Field("avi") avi: String?
    ): Call<Result<Any>>

    /**
     * 草稿列表
     */
    @FormUrlEncoded
    @POST("drafts/list")
    fun getDraftList(
            @Field("page") page: Int = 1,
            @Field("size") pageSize: Int = 10
    ): Call<Result<List<Note>>>

    /**
     * 删除草稿
     * @param id
     */
    @FormUrlEncoded
    @POST("drafts/del")
    fun deleteDraft(@Field("id") id: Int?): Call<Result<Any>>

    /**
     * 我收藏的朝思暮想
     * page
     */
    @GET("my/collect")
    fun getCollectList(
        @Query("page") page: Int = 1,
        @Query("type") type: Int? = null,
        @Query("size") pageSize: Int = 10
    ): Call<Result<List<Note>>>

    /**
     * 设置界面
     * param  voice vibrate friend_remind message_detail remind remind_start remind_end plaza_msg plaza_voice plaza_vibrate
     */
    @FormUrlEncoded
    @POST("user/messageRemindSet")
    fun saveMessageSettings(
        @Field("voice") voice: Int?,
        @Field("vibrate") vibrate: Int?,
        @Field("friend_remind") friend_remind: Int?,
        @Field("friend_call") friend_call: Int?,
        @Field("message_detail") message_detail: Int,
        @Field("remind") remind: Int,   //免打扰
        @Field("remind_start") remind_start: String?,
        @Field("remind_end") remind_end: String?,
        @Field("plaza_msg") plaza_msg: Int?,
        @Field("plaza_voice") plaza_voice: Int?,
        @Field("plaza_vibrate") plaza_vibrate: Int?
    ): Call<Result<Any>>

    /**
     * 获取消息设置
     */
    @FormUrlEncoded
    @POST("message/set/detail")
    fun getMessageSettings(@Field("user_id") users_id: String?): Call<Result<UserInfo>>

    /**
     * 更换头像
     */
    @FormUrlEncoded
    @POST("modify/avatar")
    fun changeAvatar(
            @Field("image") img: String
    ): Call<Result<Any>>

    /**
     * 标题
     */
    @POST("auth/authArtTitle")
    fun getArtTitle(): Call<Result<IdentityVerifyBean>>

    /**
     * 获取TOken
     */
    @POST("auth/ocrToken")
    fun getArtToken(): Call<Result<Map<String, String>>>

    /**
     * 认证详情
     * id
     */
    @FormUrlEncoded
    @POST("auth/authArtInfo")
    fun getAuthArtInfo(
            @Field("id") id: String
    ): Call<Result<ArtRichInfo>>

    /**
     * 认证状态
     */
    @POST("auth/authenticated")
    fun getAuthStatus(): Call<Result<Map<String, String>>>

    /**
     * 更新认证结果
     */
    @POST("auth/getStatus")
    fun updateOCResult(): Call<Result<Any>>

    /**
     * 继续认证
     */
    @POST("auth/continueAuth")
    fun continueAuth(): Call<Result<Any>>

    /**
     *更新登录密码
     */
    @FormUrlEncoded
    @POST("setup/confirmLoginPsd")
    fun changeLoginPassword(
            @Field("code") code: String,
            @Field("password") password: String?
    ): Call<Result<Any>>

    /**
     * tip
     */
    @FormUrlEncoded
    @POST("user/prompt")
    fun getTipText(
        @Field("id") id: Int?
    ): Call<Result<Map<String, String>>>

    /**
     * 游戏规则
     */
    @FormUrlEncoded
    @POST("index/information")
    fun getWelcomeRichInfo(
            @Field("id") id: String?
    ): Call<Result<RichInfo>>
    /**
     * 获取协议
     */
    @GET("prompt")
    fun getServiceAgreement(
            @Query("id") id: Int = 18
    ): Call<Result<RichInfo>>
    /**
     * 获取服务说明
     */
    @GET("service/use")
    fun getServiceContent(
            @Query("type") type: Int
    ): Call<Result<Map<String, String>>>
    /**
     * 意见反馈
     */
    @FormUrlEncoded
    @POST("setup/submitFeedback")
    fun feedback(
            @Field("feedback") feedback: String
    ): Call<Result<Any>>
    /**
     * 获取绑定手机
     */
    @POST("setup/changePhone")
    fun getBindPhone(): Call<Result<Map<String,String>>>

    /**
     * 验证旧手机号
     */
    @FormUrlEncoded
    @POST("setup/phoneNextStep")
    fun changePhoneNext(
            @Field("code") code: String
    ): Call<Result<Any>>

    /**
     *验证新手机号
     */
    @FormUrlEncoded
    @POST("setup/newPhonePage")
    fun changeNewPhone(
            @Field("code") code: String,
            @Field("new_phone") new_phone: String
    ): Call<Result<Any>>


    /**
     * 获取隐私设置
     *
     */
    @POST("look/privacy")
    fun getUserPrivacySettings(
    ): Call<Result<Map<String,Int>>>
    /**
     * 保存隐私设置
     * is_hide
     */
    @FormUrlEncoded
    @POST("operate/hide")
    fun saveOperateSettings(
            @Field("is_hide") is_hide: Int
    ): Call<Result<Any>>
    /**
     * 隐私设置 隐藏
     */
    @FormUrlEncoded
    @POST("operate/hide")
    fun changePrivacyHide(
            @Field("is_hide") is_hide: Int
    ): Call<Result<Any>>
    /**
     *  地点隐私设置
     *
     */
    @FormUrlEncoded
    @POST("operate/address")
    fun saveLocationSettings(
            @Field("is_address") is_address: Int
    ): Call<Result<Any>>
    /**
     * 隐私设置 地点
     */
    @FormUrlEncoded
    @POST("operate/address")
    fun changePrivacyLocation(
            @Field("is_address") is_address: Int
    ): Call<Result<Any>>
    /**
     * 上传我的位置
     * lat lon
     */
    @FormUrlEncoded
    @POST("user/updateLocation")
    fun updateMyLocation(
            @Field("lat") lat: Double,
            @Field("lon") lon: Double
    ): Call<Result<Any>>
    /**
     * 清除我的位置
     */
    @POST("user/clearLocation")
    fun clearLocation(): Call<Result<Any>>
    /**
     * 更新支付密码
     */
    @FormUrlEncoded
    @POST("setup/changePayPsd")
    fun changePayPassword(
            @Field("code") code: String,
            @Field("pay_password") password: String?
    ): Call<Result<Any>>
    /**
     * 获取通讯录
     */
    @POST("abook/addressBook")
    fun getContactList(
    ): Call<Result<ContactInfo>>

    /**
     * 获取通讯录列表
     * param keyword page size
     */
    @FormUrlEncoded
    @POST("get/friends")
    fun getFriendList(
        @Field("keyword") keyword: String = "",
        @Field("page") page: Int = 1,
        @Field("size") pageSize: Int = 10
    ): Call<Result<List<UserInfo>>>

    /**
     * 添加好友
     */
    @FormUrlEncoded
    @POST("friend/add")
    fun addFriend(
        @Field("user_id") user_id: String?,
        @Field("remark") remark: String = "",
        @Field("cipher_open") cipher_open: Int = 0,
        @Field("cipher_str") cipher_str: String = "",
        @Field("question_open") question_open: Int = 0,
        @Field("reply_str") reply_str: String?
    ): Call<Result<Any>>

    /**
     * 删除好友
     */
    @FormUrlEncoded
    @POST("friend/del")
    fun deleteFriend(
        @Field("user_id") users_id: String?,
        @Field("type") type: Int?,
        @Field("group_id") group_id: String?
    ): Call<Result<Any>>

    /**
     * 改备注
     */
    @FormUrlEncoded
    @POST("index/setName")
    fun changeRemark(
        @Field("user_id") users_id: String?,
        @Field("name") name: String?
    ): Call<Result<UserInfo>>

    /**
     * 消息置顶
     */
    @FormUrlEncoded
    @POST("message/stick")
    fun changeMessageStick(
        @Field("user_id") users_id: String?
    ): Call<Result<UserInfo>>

    /**
     *修改个人资料
     */
    @POST("user/edit")
    fun getEditUserData(): Call<Result<EditUserData>>

    /**
     * 修改昵称
     */
    @FormUrlEncoded
    @POST("user/editNickName")
    fun changeNickname(
            @Field("nick_name") nickname: String?
    ): Call<Result<Any>>

    /**
     * 修改性别
     */
    @FormUrlEncoded
    @POST("user/editSex")
    fun changeSex(
            @Field("sex_id") sex_id: String?
    ): Call<Result<Any>>

    /**
     * 修改性别的提示
     */
    @GET("edit/sex/tip")
    fun getChangeSexTip(
            @Query("sex_id") sex_id: String?
    ): Call<Result<Map<String, String>>>

    /**
     * 修改资料的提示
     */
    @GET("edit/tip")
    fun getChangeTip(
            @Query("type") type: Int,
            @Query("content") content: String? = null,
            @Query("attribute_id") attribute_id: String? = null
    ): Call<Result<Map<String, String>>>

    /**
     *修改生日
     */
    @FormUrlEncoded
    @POST("user/editBirthday")
    fun changeBirthday(
            @Field("birthday") birthday: String?
    ): Call<Result<Any>>

    /**
     * 修改圈龄
     */
    @FormUrlEncoded
    @POST("user/editCircleAge")
    fun changeCircleAge(
            @Field("circle_age") circle_age: String?
    ): Call<Result<Any>>

    /**
     * 修改宣言
     */
    @FormUrlEncoded
    @POST("user/editDeclaration")
    fun changeDeclaration(
            @Field("declaration") declaration: String?
    ): Call<Result<Any>>

    /**
     * 编辑教育
     */
    @FormUrlEncoded
    @POST("user/editXueLi")
    fun changeEducation(
            @Field("xue_li") xue_li: String?
    ): Call<Result<Any>>

    /**
     *标签
     */
    @FormUrlEncoded
    @POST("user/editLabel")
    fun changeLabel(
            @Field("xq_label") xq_label: String,
            @Field("xg_label") xg_label: String
    ): Call<Result<Any>>

    /**
     * 标签列表
     */
    @POST("user/getLabel")
    fun getAttributeTagList(): Call<Result<AttributeTagInfo>>

    /**
     *情感 编辑情感
     */
    @FormUrlEncoded
    @POST("edit/emotion")
    fun changeEmotion(
            @Field("emotion_id") emotion_id: String?
    ): Call<Result<Any>>

    /**
     * 修改性取向
     */
    @FormUrlEncoded
    @POST("user/editSexOrientation")
    fun changeSexOrientation(
            @Field("sex_orientation_id") sex_orientation_id: String?
    ): Call<Result<Any>>

    /**
     * 属性 ：编辑属性
     */
    @FormUrlEncoded
    @POST("user/editAttribute")
    fun changeAttribute(
        @Field("attribute_id") attribute_id: String?,
        @Field("degree") degree: String?
    ): Call<Result<Any>>

    /**
     * 行业 编辑职业
     */
    @FormUrlEncoded
    @POST("user/editProfessional")
    fun changeProfessional(
            @Field("professional_id") professional_id: String?
    ): Call<Result<Any>>

    /**
     * 编辑职业
     */
    @FormUrlEncoded
    @POST("user/editProfessional")
    fun changeProfession(
            @Field("professional_id") professional_id: String
    ): Call<Result<Any>>

    /**
     * 职业列表
     */
    @POST("user/getProfessional")
    fun getProfessionalInfo(): Call<Result<ProfessionalInfo>>

    /**
     *收入范围 编辑收入
     */
    @FormUrlEncoded
    @POST("user/editMonPay")
    fun changeSalary(
            @Field("mon_pay") mon_pay: String?
    ): Call<Result<Any>>

    /**
     * 编辑身高
     */
    @FormUrlEncoded
    @POST("user/editHeight")
    fun changeHeight(
            @Field("height") height: String?
    ): Call<Result<Any>>

    /**
     * 编辑体重
     */
    @FormUrlEncoded
    @POST("user/editWeight")
    fun changeWeight(
            @Field("weight") weight: String?
    ): Call<Result<Any>>

    /**
     * 地方
     */
    @FormUrlEncoded
    @POST("user/editPermanent")
    fun changeProvince(
            @Field("permanent") permanent: String
    ): Call<Result<Any>>
    /**
     * 地方列表
     */
    @POST("user/getPermanent")
    fun getProvinceInfoList(): Call<Result<ProvinceInfoList>>

    /**
     * 修改照片
     */
    @FormUrlEncoded
    @POST("user/editPhoto")
    fun changePhoto(
            @Field("photo_ids") photo_ids: String?
    ): Call<Result<Any>>

    /**
     * 获取挂件
     */
    @GET("get/pendant")
    fun getPendant(
            @Query("type") type: Int?
    ): Call<Result<Map<String,String>>>
    /**
     * 获取挂件列表
     */
    @GET("pendant/goods")
    fun getPendantList(
            @Query("cate_id") cate_id: Int
    ): Call<Result<List<Theme>>>
    /**
     * 使用挂件
     */
    @FormUrlEncoded
    @POST("use/pendant")
    fun usePendant(
            @Field("cate_id") cate_id: Int?,
            @Field("pendant_id") pendant_id: Int?
    ): Call<Result<Any>>
    /**
     * 删除挂件
     */
    @FormUrlEncoded
    @POST("cancel/use")
    fun cancelPendant(
            @Field("cate_id") cate_id: Int?,
            @Field("pendant_id") pendant_id: Int?
    ): Call<Result<Any>>

    /**
     * 置顶朝思暮想
     */
    @FormUrlEncoded
    @POST("stick/note")
    fun topNote(
            @Field("id") id: Int?
    ): Call<Result<Any>>
    /**
     * 取消置顶朝思暮想
     */
    @FormUrlEncoded
    @POST("cancel/stick")
    fun cancelTopNote(
            @Field("note_id") id: Int?
    ): Call<Result<Any>>

    /**
     * 获取相册
     */
    @POST("user/getMePhoto")
    fun getAlbumInfo(): Call<Result<AlbumInfo>>

    /**
     * 清空相册
     */
    @FormUrlEncoded
    @POST("user/delPhoto")
    fun clearAlbum(
            @Field("img_ids") id: Int = 1
    ): Call<Result<Any>>

    /**
     * 从服务器获取用户名 头像
     */
    @GET("message")
    fun getMessageList(
        @Query("user_id_list") user_id_list: String
    ): Call<Result<MessageUser>>

    /**
     * 获取黑名单
     */
    @GET("black/lists")
    fun getBlackUserList(): Call<Result<MessageUser>>

    /**
     * 模糊搜索
     * page size keyword
     */
    @FormUrlEncoded
    @POST("search/friend")
    fun searchFriend(
        @Field("keyword") keyword: String = "",
        @Field("page") page: Int = 1,
        @Field("size") pageSize: Int = 10
    ): Call<Result<SearchUser>>

    /**
     * 搜索用户
     * keyword page pagesize
     */
    @FormUrlEncoded
    @POST("index/searchUser")
    fun searchUser(
        @Field("keyword") keyword: String,
        @Field("page") page: Int = 1,
        @Field("pagesize") pageSize: Int = 10
    ): Call<Result<SearchUser>>

    /**
     *消费列表
     */
    @FormUrlEncoded
    @POST("index/expenseList")
    fun getExpenseList(
            @Field("type") type: Int = 1,
            @Field("rank_type") rank_type: Int = 1,
            @Field("page") page: Int = 1,
            @Field("pagesize") pagesize: Int = 10
    ): Call<Result<SearchUser>>
    /**
     *世界排名
     */
    @FormUrlEncoded
    @POST("index/worldList")
    fun getWorldUserList(
            @Field("page") page: Int = 1,
            @Field("pagesize") pagesize: Int = 10
    ): Call<Result<SearchUser>>
    /**
     * 排名规则
     */
    @FormUrlEncoded
    @POST("index/rankRule")
    fun getRankRule(
            @Field("id") type: Int = 32
    ): Call<Result<RichInfo>>
    /**
     *看过我的人
     */
    @FormUrlEncoded
    @POST("who/look/me")
    fun getLookMeList(
            @Field("page") page: Int = 1,
            @Field("pagesize") pageSize: Int = 10
    ): Call<Result<SearchUser>>

    /**
     *我看过谁
     */
    @FormUrlEncoded
    @POST("me/look/who")
    fun getLookWhoList(
            @Field("page") page: Int = 1,
            @Field("pagesize") pageSize: Int = 10
    ): Call<Result<SearchUser>>

    /**
     *查看历史消息
     */
    @FormUrlEncoded
    @POST("get/chat")
    fun searchMessageHistory(
            @Field("own_hx") own_hx: String?,
            @Field("his_hx") his_hx: String?,
            @Field("content") content: String? = null,
            @Field("type") type: Int = 1,
            @Field("page") page: Int,
            @Field("size") size: Int = 10,
            @Field("wander_time") wander_time: String?,//漫游开启日期
            @Field("order") order: Int = 1//排序
    ): Call<Result<List<MessageHistory>>>

    /**
     *筛选
     */
    @FormUrlEncoded
    @POST("index/screening")
    fun screening(
            @Field("pagesize") pagesize: Int = 10,
            @Field("page") page: Int = 1,
            @Field("location") location: String = "",
            @Field("sex_id") sex_id: String = "",
            @Field("attribute_id") attribute_id: String = "",
            @Field("degree") degree: String = "",
            @Field("sex_orientation_id") sex_orientation_id: String =  "",
            @Field("xueli") xueli: String = "",
            @Field("professional_id") professional_id: String = "",
            @Field("xqlabel_id") xqlabel_id: String = "",
            @Field("xglabel_id") xglabel_id: String = "",
            @Field("min_age") min_age: String = "",
            @Field("max_age") max_age: String = "",
            @Field("min_weight") min_weight: String = "",
            @Field("max_weight") max_weight: String = "",
            @Field("min_height") min_height: String = "",
            @Field("max_height") max_height: String =  "",
            @Field("min_circle_age") min_circle_age: String = "",
            @Field("max_circle_age") max_circle_age: String = "",
            @Field("min_mon_pay") min_mon_pay: String =  "",
            @Field("max_mon_pay") max_mon_pay: String =  "",
            @Field("havephoto_id") havephoto_id: String =  "",
            @Field("identification_id") identification_id: String =  "",
            @Field("is_authentication") is_authentication: String = "",
            @Field("is_photo") is_photo: String = ""
    ): Call<Result<SearchUser>>

    /**
     *删除好友类型
     */
    @FormUrlEncoded
    @POST("del/friend/con")
    fun deleteFriend(
            @Field("group_id") group_id:String = "0",
            @Field("type") type: Int?
    ): Call<Result<Any>>

    /**
     *删除消息话题
     */
    @FormUrlEncoded
    @POST("del/one")
    fun deleteMessage(
            @Field("msg_id") msg_id :Int?
    ): Call<Result<Any>>
    /**
     *清空消息话题
     */
    @FormUrlEncoded
    @POST("message/clear")
    fun clearNotification(
            @Field("type") type:Int
    ): Call<Result<Any>>
    /**
     *清空漫游消息
     */
    @FormUrlEncoded
    @POST("del/wander")
    fun clearWander(
            @Field("user_id") user_id :String?
    ): Call<Result<Any>>

    /**
     *获取消息话题list
     */
    @FormUrlEncoded
    @POST("message/messageList")
    fun getNotificationList(
            @Field("page") page: Int = 1,
            @Field("type") type: Int = 1,
            @Field("pagesize") pageSize: Int = 10
    ): Call<Result<NotificationList>>

    /**
     *获取消息话题详情
     */
    @FormUrlEncoded
    @POST("message/detail")
    fun getNotificationDetail(
            @Field("msg_id") msg_id: Int?
    ): Call<Result<RichInfo>>

    /**
     *新的朋友
     */
    @FormUrlEncoded
    @POST("abook/newFriend")
    fun getNewFriendList(
            @Field("page") page: Int = 1,
            @Field("pagesize") pageSize: Int = 10
    ): Call<Result<MessageUser>>

    /**
     * 清空所有新朋友
      */
    @POST("abook/newFriendDel")
    fun clearNewFriendList(
    ): Call<Result<Any>>

    /**
     * 新的朋友
     * apply_id
     */
    @FormUrlEncoded
    @POST("abook/newFriendInfo")
    fun getNewFriendInfo(
            @Field("apply_id") apply_id: Int?
    ): Call<Result<NewFriend>>

    /**
     *审核好友  apply_id status no_reason
     */
    @FormUrlEncoded
    @POST("abook/auditFriend")
    fun rejectNewFriend(
            @Field("status") status: Int?,
            @Field("apply_id") apply_id: Int?,
            @Field("no_reason") no_reason: String = ""
    ): Call<Result<Any>>

    /**
     *自定义分组
     */
    @POST("abook/customGroup")
    fun getNoGroupList(
    ): Call<Result<UserGroup>>

    /**
     *提交分组
     */
    @FormUrlEncoded
    @POST("abook/submitGroup")
    fun submitGroup(
            @Field("group_name") group_name: String?,
            @Field("users_id") users_id:String=""
            ): Call<Result<Any>>

    /**
     *添加人
     */
    @FormUrlEncoded
    @POST("abook/addUsersGroup")
    fun addUsersGroup(
            @Field("group_id") group_id:String?,
            @Field("users_id") users_id:String?
    ): Call<Result<Any>>

    /**
     *获取分组信息
     */
    @FormUrlEncoded
    @POST("abook/groupList")
    fun getGroupInfo(
            @Field("group_id") group_id:String?
    ): Call<Result<UserGroup>>

    /**
     * 删除分组
     */
    @FormUrlEncoded
    @POST("abook/deleteGroup")
    fun deleteGroup(
            @Field("group_id") group_id:String?
    ): Call<Result<Any>>

    /**
     *从分组移除好友
     */
    @FormUrlEncoded
    @POST("abook/removeUser")
    fun removeUserGroup(
            @Field("group_id") group_id:String?,
            @Field("user_id") users_id:String?
    ): Call<Result<Any>>

    /**
     * 分组重命名
     */
    @FormUrlEncoded
    @POST("abook/groupNameSet")
    fun renameGroup(
            @Field("group_id") group_id:String?,
            @Field("group_name") group_name:String?
    ): Call<Result<Any>>
    /**
     * 无分组好友
     */
    @GET("abook/friendList")
    fun getNoGroupFriendList(
            @Query("page") page: Int = 1,
            @Query("size") pageSize: Int = 10
    ): Call<Result<List<UserInfo>>>

    /**
     * 修改免打扰
     */
    @FormUrlEncoded
    @POST("set/disturb")
    fun setDisturb(
            @Field("ohx_name") ohx_name:String?,
            @Field("type") type: Int?,
            @Field("uhx_name") uhx_name:String?
    ): Call<Result<Set<String>>>

    /**
     * 获取免打扰
     */
    @GET("get/disturb")
    fun getDisturb(
            @Query("uhx_name") hx_name:String?
    ): Call<Result<Set<String>>>

    /**
     * 获取规则
     */
    @GET("plaza/rule")
    fun getPlazaConvention(
            @Query("type") type: Int
    ): Call<Result<Map<String, String>>>
    /**
     * 获取提示语设置
     */
    @GET("get/tip")
    fun getPlazaTipSettings(
    ): Call<Result<Map<String, String>>>
    /**
     * 我的全城提醒
     */
    @GET("plaza/mark")
    fun getPlazaMark(
    ): Call<Result<PlazaMark>>
    /**
     * 获取自己黑名單处罚
     */
    @GET("black/rule")
    fun getBlackRichInfo(
    ): Call<Result<RichInfo>>

/**************************************积分*****************************************/
    /**
     * 预测排名
     */
    @FormUrlEncoded
    @POST("forecast/rank")
    fun getPredictRank(
        @Field("days") days: Int = 0,
        @Field("price") price: Int = 0
    ): Call<Result<Map<String, String>>>
    /**
     * 向上爬排名
     */
    @GET("self/recommend")
    fun getRecommendCount(
    ): Call<Result<Map<String, String>>>
    /**
     *靓号数量
     */
    @GET("get/nums")
    fun getNiceNumberCount(
    ): Call<Result<Map<String, String>>>
    /**
     *获取花费
     */
    @GET("get/integral")
    fun getIntegralInfo(
    ): Call<Result<IntegralInfo>>
    /**
     *积分详细信息
     */
    @GET("invite/detail")
    fun getIntegralDetailList(
        @Query("page") page: Int = 1,
        @Query("size") pageSize: Int = 10
    ): Call<Result<List<IntegralDetail>>>
    /**
     *获取靓号
     */
    @GET("get/num")
    fun getNiceNumber(
    ): Call<Result<Map<String,String>>>

    /**
     *邀请状态
     * type
     */
    @GET("invite/state")
    fun getTipNiceNumber(
            @Query("type") type: Int
    ): Call<Result<Map<String, String>>>

    /**
     *分享记录
     * type page size
     */
    @GET("invite/list")
    fun getShareHistory(
            @Query("type") type: Int = 1,
            @Query("page") page: Int = 1,
            @Query("size") pageSize: Int = 10
    ): Call<Result<List<UserInfo>>>

    /**
     * 榜尾文字
     * type
     */
    @GET("world/writer")
    fun getWorldRankText(
        @Query("type") type: Int
    ): Call<Result<WorldRankText>>

    /**
     * 充值编辑
     */
    @GET("dog/food")
    fun getRechargeInfo(
            @Query("id") id: Int = 1
    ): Call<Result<List<Recharge>>>
    /**
     *获取支付信息
     */
    @FormUrlEncoded
    @POST("pay")
    fun getPayInfo(
            @Field("id") id: String?,
            @Field("type") type: Int?
    ): Call<Result<PayInfo>>

    /**
     *充值確認
     */
    @POST("pay/confirm")
    fun checkPayConfirm(
    ): Call<Result<Any>>
    /**
     *封禁之道
     */
    @FormUrlEncoded
    @POST("before/pay")
    fun checkPayBrig(
            @Field("pay_password") pay_password: String?
    ): Call<Result<Any>>
    /**
     *封禁
     */
    @FormUrlEncoded
    @POST("ban/pay")
    fun getPayBrig(
            @Field("price") price: String?
    ): Call<Result<Any>>

    /**
     *封禁之道
     */
    @GET("ban/desc")
    fun getUnbrigBeforeText(
    ): Call<Result<Any>>
    /**
     * 封禁教科书
     */
    @GET("ban/writer")
    fun getUnbrigText(
    ): Call<Result<Any>>
    /**
     *举报记录
     */
    @GET("my/report")
    fun getReportList(
            @Query("type") type: Int = 1,
            @Query("page") page: Int = 1,
            @Query("size") pageSize: Int = 10
    ): Call<Result<List<Report>>>
    /**
     *违规处罚记录
     */
    @GET("my/complain")
    fun getBackList(
            @Query("type") type: Int = 1,
            @Query("page") page: Int = 1,
            @Query("size") pageSize: Int = 10
    ): Call<Result<List<Report>>>

    /**
     *黑名单
     */
    @GET("black/house")
    fun getBlackList(
            @Query("page") page: Int = 1,
            @Query("size") pageSize: Int = 10
    ): Call<Result<SearchUser>>

    /**
     *黑名单  状态
     * param :  user_id:对方id   is_type
     */
    @FormUrlEncoded
    @POST("black/recoverOrDel")
    fun recoveryBlackUser(
        @Field("is_type") is_type: Int,
        @Field("user_id") user_id: String?
    ): Call<Result<SearchUser>>
    /**
     *黑名单
     * user_id
     */
    @FormUrlEncoded
    @POST("black/add")
    fun addBlackUser(
            @Field("user_id") user_id: String? = ""
    ): Call<Result<Any>>

    /**
     *邀请奖励卡
     */
    @GET("award/invite")
    fun getAwardCardInfo(
    ): Call<Result<AwardCard>>
    /**
     *获取当前比例
     */
    @GET("v/rate")
    fun getIntegralExchangeVipRate(
    ): Call<Result<Map<String, String>>>
    /**
     *兑换券
     */
    @GET("get/recommend")
    fun getRecommendPriceList(
    ): Call<Result<List<VipPrice>>>
    /**
     *购买兑换卷
     * recommend_id pay_password
     */
    @FormUrlEncoded
    @POST("buy/recommend")
    fun buyRecommend(
            @Field("pay_password") pay_password: String?,
            @Field("recommend_id") recommend_id: Int?
    ): Call<Result<PayInfo>>
    /**
     * 购买兑换卷记录
     */
    @GET("buy/record")
    fun getRecommendHistoryList(
            @Query("page") page: Int = 1,
            @Query("size") pageSize: Int = 10
    ): Call<Result<List<RecomendHistory>>>
    /**
     *兑换券倒計時
     */
    @GET("animation/time")
    fun getRecommendAnimationTime(
    ): Call<Result<Map<String, Int>>>
    /**
     *兑换券教科书
     */
    @GET("recommend/write")
    fun getRecommendText(
    ): Call<Result<Map<String, String>>>
    /**
     *兑换券记录
     */
    @GET("use/record")
    fun getRecommendHistory(
    ): Call<Result<Map<String, String>>>

    /**
     *充值记录
     */
    @GET("user/history")
    fun getRechargeHistory(
    ): Call<Result<RechargeHistoryInfo>>
    /**
     *查看他人
     * user_id
     */
    @GET("look/other")
    fun lookOther(
            @Query("user_id") user_id: String?
    ): Call<Result<UserInfo>>

    /**
     * 查看注女郎
     */
    @GET("if/brig")
    fun getIsBrig(
    ): Call<Result<Map<String, Int>>>
    /**
     *直聊漫游原说
     * param :   user_id
     **/
    @FormUrlEncoded
    @POST("chat/time")
    fun chatHistory(
            @Field("user_id") user_id: String?
    ): Call<Result<Any>>

    /**
     * 消息置顶
     */
    @FormUrlEncoded
    @POST("message/stick")
    fun setTop(
            @Field("user_id") user_id: String?
    ): Call<Result<Any>>
    /**
     *直聊原说
     */
    @GET("direct/desc")
    fun getDirectChatWord(
    ): Call<Result<Map<String,String>>>
    /**
     * vip 特权界面
     * type
     **/
    @GET("get/privilege")
    fun getVipPrivilegeList(
            @Query("type") type: Int = 1
    ): Call<Result<List<VipPrivilege>>>
    /**
     * vip 富文本界面
     **/
    @GET("privilege/detail")
    fun getVipPrivilegeDetail(
            @Query("id") id: Int?
    ): Call<Result<RichInfo>>
    /**
     * vip 价格
     **/
    @GET("vip")
    fun getVipPriceList(
            @Query("type") type: Int = 1
    ): Call<Result<List<VipPrice>>>
    /**
     * 购买vip
     **/
    @FormUrlEncoded
    @POST("buy/member")
    fun buyVip(
            @Field("type") type: Int?,
            @Field("vip_id") vip_id: Int?,
            @Field("pay_type") pay_type: Int?
    ): Call<Result<PayInfo>>
    /**
     * 会员状态提示
     **/
    @GET("member/state")
    fun getMemberTip(
    ): Call<Result<Map<String, String>>>
    /**
     * 保存聊天记录
     **/
    @FormUrlEncoded
    @POST("save/chat")
    fun saveMessage(
            @Field("own_hx") own_hx: String?,
            @Field("his_hx") his_hx: String?,
            @Field("content") content: String? = null,
            @Field("type") type: Int,
            @Field("avi") avi: String? = null,
            @Field("is_active") is_active: Int
    ): Call<Result<Any>>
    /**
     * 获取用户信息
     **/
    @POST("user/info")
    fun getUserInfo(
    ): Call<Result<UserInfo>>
    /**
     * 获取用户信息 or 房间用户信息
     * @Field hx_name
     **/
    @GET("hx/user/info")
    fun getUserInfo(
            @Query("hx_name") name: String?
    ): Call<Result<UserInfo>>
    /**
     * 获取用户认证状态
     **/
    @POST("auth/authenticated")
    fun getUserAuthenticated(
    ): Call<Result<Map<String, String>>>
    /**
     * 获取用户骚扰设置
     * user_id
     **/
    @FormUrlEncoded
    @POST("index/userHarassment")
    fun getUserHarassment(
        @Field("user_id") user_id: String?,
        @Field("content") content: String = "",
        @Field("img_ids") img_ids: String = ""
    ): Call<Result<HarassmentConfig>>

    /**
     * 获取骚扰设置
     **/
    @POST("user/harassmentDetail")
    fun getHarassmentConfig(
    ): Call<Result<HarassmentConfig>>

    /**
     * 骚扰设置
     * param :  @field:
     *   authentication_open add_authentication add_authenticationandphoto attributes_open attributes_str
     *   is_verification cipher_open cipher_str question_open question_str
     **/
    @FormUrlEncoded
    @POST("user/harassmentSet")
    fun changeHarassmentConfig(
            @Field("authentication_open") authentication_open: Int? = 0,
            @Field("add_authentication") add_authentication: Int? = 0,
            @Field("add_authenticationandphoto") add_authenticationandphoto: Int? = 0,
            @Field("attributes_open") attributes_open: Int? = 0,
            @Field("attributes_str") attributes_str: String? = "",
            //信息认证
            @Field("is_verification") is_verification: Int? = 0,
            //口令
            @Field("cipher_open") cipher_open: Int? = 0,
            @Field("cipher_str") cipher_str: String?,
            //问题
            @Field("question_open") question_open: Int? = 0,
            @Field("question_str") question_str: String?
    ): Call<Result<Any>>


    /**
     * 获取聊天记录设置
     **/
    @GET("look/msg/set")
    fun getUserMessageSettings(
            @Query("hx_name") hx_name: String?
    ): Call<Result<MessageSettings>>
    /**
     * 获取漫游规则
     **/
    @GET("wander/rule")
    fun getVipMessageTip(
    ): Call<Result<Map<String, String>>>
    /**
     * 获取漫游设置
     **/
    @GET("get/wander")
    fun getWanderSettings(
    ): Call<Result<Map<String, Int>>>
    /**
     * 漫游设置
     **/
    @FormUrlEncoded
    @POST("set/wander")
    fun setWanderSettings(
            @Field("is_wander") is_wander: Int?
    ): Call<Result<Any>>

    /**
     * 获取欢迎页
     **/
    @GET("start")
    fun getWelcomeImage(
    ): Call<Result<WelcomeInfo>>
    @POST("banner")
    fun getHomeBanner(
    ): Call<Result<BannerInfo>>
    /**
     * 票券banner
     **/
    @POST("index/ticketBanner")
    fun getTrainBanner(
    ): Call<Result<BannerInfo>>
    /**
     * 票券详情
     * user_id
     **/
    @FormUrlEncoded
    @POST("index/ticketDetail")
    fun getTicketDetail(
            @Field("user_id") user_id: String?
    ): Call<Result<Ticket>>
    /**
     * 购买票券
     * ticketList pay_password
     **/
    @FormUrlEncoded
    @POST("index/buyTicket")
    fun buyTicket(
            @Field("ticketList") ticketList: String,
            @Field("pay_password") pay_password: String?
    ): Call<Result<Any>>

    /**
     * vip进度条,天数,赠送天数
     **/
    @GET("member/info")
    fun getUserVipStatus(
    ): Call<Result<VipStatus>>

    /**
     * 积分换vip
     * integral day
     **/
    @FormUrlEncoded
    @POST("convert/vip")
    fun convertVip(
            @Field("integral") integral: Int?,
            @Field("day") day: Int?
    ): Call<Result<Any>>

    /**
     * 我的回复
     * page type size
     **/
    @GET("get/my/life")
    fun getReplyNoteList(
            @Query("page") page: Int = 1,
            @Query("type") type: Int? = null,
            @Query("size") pageSize: Int = 10
    ): Call<Result<List<AtNote>>>

    /**
     * @我的朝思暮想
     **/
    @GET("get/my/ait")
    fun getAtNoteList(
            @Query("page") page: Int = 1,
            @Query("size") pageSize: Int = 10
    ): Call<Result<List<AtNote>>>

    /**
     * 点赞我的朝思暮想
     **/
    @GET("get/my/like")
    fun getStarNoteList(
            @Query("page") page: Int = 1,
            @Query("size") pageSize: Int = 10
    ): Call<Result<List<AtNote>>>

    /**
     * 我的角标
     **/
    @GET("my/mark")
    fun getMyLifeBadge(
    ): Call<Result<LifeBadge>>

    /**
     * 清除@角标
     **/
    @GET("del/ait/mark")
    fun cancelAitBadge(
    ): Call<Result<Any>>

    /**
     * 清除注女郎角标
     **/
    @GET("del/brig/mark")
    fun cancelBrigBadge(
    ): Call<Result<Any>>

    /**
     * 清除评论角标
     **/
    @GET("del/commit/mark")
    fun cancelCommitBadge(
    ): Call<Result<Any>>

    /**
     * 清除草稿角标
     **/
    @GET("del/draft/mark")
    fun cancelDraftBadge(
    ): Call<Result<Any>>

    /**
     * 清除点赞角标
     **/
    @GET("del/like/mark")
    fun cancelLikeBadge(
    ): Call<Result<Any>>

    /**
     * 清除举报角标
     **/
    @GET("del/report/mark")
    fun cancelReportBadge(
    ): Call<Result<Any>>

    /**
     * 区域分组
     **/
    @POST("local/search")
    fun getCitySortData(
    ): Call<Result<SortData>>

    /**
     * 榜单分组
     **/
    @POST("index/screeningInfo")
    fun getSortData(
    ): Call<Result<SortData>>
    /**
     * 批量删除筛选
     **/
    @POST("abook/muchDeleteScreen")
    fun getSortDeleteInfo(
    ): Call<Result<List<AntiCheckItem>>>

    /**
     * 用户朝思暮想
     * id
     **/
    @GET("other/note")
    fun getUserNoteList(
            @Query("id") id: String,
            @Query("page") page: Int,
            @Query("size") size: Int = 10
    ): Call<Result<List<Note>>>

    /**
     * 获取朝思暮想详细
     * id
     **/
    @GET("note/detail")
    fun getNoteDetail(
            @Query("id") id: Int?
    ): Call<Result<Note>>
}
