/*
 * Wraps the app's remote API and its object-storage uploads in callback-style methods that screens
 * call with plain arguments and lambdas. Nearly every method builds one call on the lazily created
 * service and passes it to HttpClientFactory.execute. It then either forwards the result's data or
 * hands the whole result to a small callback class. Several methods also chain a second request,
 * call the chat SDK or post an EventBus event once the first call succeeds. Shared state lives in
 * Preference-backed properties: the stored user, the do-not-disturb set and a reminder timestamp,
 * which login, register, getUserInfo and the disturb, location and logout methods rewrite. One
 * instance is kept in the companion after init, and the OSS client is built on the first upload.
 */
package com.melnenix.chuyu.http

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.google.gson.reflect.TypeToken
import com.cydaria.http.Result
import com.cydaria.http.ToastUtils
import com.cydaria.http.hideLoadingDialog
import com.cydaria.http.md5
import com.cydaria.http.showLoadingDialog
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.chat.EMVideoMessageBody
import com.hyphenate.chat.EMVoiceMessageBody
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.LoginActivity
import com.melnenix.chuyu.chat.ChatUtils
import com.melnenix.chuyu.model.AlbumInfo
import com.melnenix.chuyu.model.AntiCheckItem
import com.melnenix.chuyu.model.AtNote
import com.melnenix.chuyu.model.AttributeTagInfo
import com.melnenix.chuyu.model.AwardCard
import com.melnenix.chuyu.model.Comment
import com.melnenix.chuyu.model.ContactInfo
import com.melnenix.chuyu.model.EditUserData
import com.melnenix.chuyu.model.HarassmentConfig
import com.melnenix.chuyu.model.IdentityVerifyBean
import com.melnenix.chuyu.model.IntegralDetail
import com.melnenix.chuyu.model.IntegralInfo
import com.melnenix.chuyu.model.LifeBadge
import com.melnenix.chuyu.model.LocationSettings
import com.melnenix.chuyu.model.MessageHistory
import com.melnenix.chuyu.model.MessageSettings
import com.melnenix.chuyu.model.MessageUser
import com.melnenix.chuyu.model.Note
import com.melnenix.chuyu.model.Notification
import com.melnenix.chuyu.model.PayInfo
import com.melnenix.chuyu.model.PerfectBody
import com.melnenix.chuyu.model.PerfectInfo
import com.melnenix.chuyu.model.PlazaMark
import com.melnenix.chuyu.model.ProfessionalInfo
import com.melnenix.chuyu.model.ProvinceInfoList
import com.melnenix.chuyu.model.Recharge
import com.melnenix.chuyu.model.RechargeHistory
import com.melnenix.chuyu.model.RecomendHistory
import com.melnenix.chuyu.model.Reply
import com.melnenix.chuyu.model.Report
import com.melnenix.chuyu.model.RichInfo
import com.melnenix.chuyu.model.SearchBody
import com.melnenix.chuyu.model.SearchUser
import com.melnenix.chuyu.model.Shuffling
import com.melnenix.chuyu.model.SortData
import com.melnenix.chuyu.model.Theme
import com.melnenix.chuyu.model.Ticket
import com.melnenix.chuyu.model.UserGroup
import com.melnenix.chuyu.model.UserInfo
import com.melnenix.chuyu.model.VipPrice
import com.melnenix.chuyu.model.VipPrivilege
import com.melnenix.chuyu.model.VipStatus
import com.melnenix.chuyu.model.WelcomeInfo
import com.melnenix.chuyu.utils.AtEditTextManager
import com.melnenix.chuyu.utils.LocationUtils
import com.melnenix.chuyu.utils.Preference
import com.melnenix.chuyu.utils.NoteDetailRefreshEvent
import com.melnenix.chuyu.utils.UpdateUserInfoEvent
import com.melnenix.chuyu.utils.UserInfoRefreshEvent
import com.melnenix.chuyu.utils.toArrayString
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.lang.reflect.Type

/**
 * Holds one Context, used to read string resources, show toasts and start the login screen. Every
 * method returns Unit and delivers results only through the lambdas it is given.
 */
class HttpClient(val context: Context) {

    /**
     * The shared instance stays null until init runs, so callers that read httpClient earlier get
     * null. Each later init replaces it with a fresh client, whose lazy service and OSS client are
     * rebuilt on first use.
     */
    companion object {
        /**
         * Lint suppression for keeping a Context in a static field; the instance holds whatever
         * Context init received for as long as it stays assigned.
         */
        @SuppressLint("StaticFieldLeak")
        var httpClient: HttpClient? = null

        /**
         * Creates the client only; no service, OSS client or network work happens until a method
         * first needs them.
         */
        fun init(context: Context) {
            httpClient = HttpClient(context)
        }
    }

    /**
     * Stays null until the first uploadFile call builds it through initOSSClient. After that, the
     * same client is reused for every upload and for building the returned URL.
     */
    var ossClient: OSSClient? = null

    /**
     * Builds the OSS client with a credentials provider that fetches temporary credentials from
     * the app's own server URL, plus timeout, concurrency and retry limits.
     */
    private fun initOSSClient(content: Context) {
        // The token URL is the base_url string with "oss/token" appended directly, so base_url
        // must end with a slash for the path to join correctly.
        val credentialProvider = OSSAuthCredentialsProvider("${context.resources.getString(R.string.base_url)}oss/token")
        val conf = ClientConfiguration().apply {
            // 15 * 1000 gives 15000 ms for both the connection and socket timeouts. With
            // maxErrorRetry at 2, a failing request can be tried up to three times in all.
            connectionTimeout = 15 * 1000// 连接超时
            socketTimeout = 15 * 1000// socket超时
            maxConcurrentRequest = 5// 最大并发请求数
            maxErrorRetry = 2// 失败后最大重试次数
        }
        ossClient =
            OSSClient(content, context.resources.getString(R.string.oss_endpoint), credentialProvider, conf)
    }

    /**
     * Uploads a local file under the objectKey prefix and, on success, gives callback the public
     * URL of the stored object. On failure callback is never called, so a caller waiting on it
     * sees nothing but the toast.
     */
    fun uploadFile(
        context: Context,
        file: File,
        objectKey: String,
        showLoading: Boolean = true,
        callback: (String) -> Unit
    ) {
        // A missing file returns at once, with no dialog, no toast and no callback.
        if (!file.exists()) {
            return
        }
        // With showLoading false no dialog opens, but both upload outcomes still call
        // hideLoadingDialog.
        if (showLoading) {
            showLoadingDialog()
        }
        // The stored name is the user id, then an md5 of user id, file name and current millis,
        // then the original name, so re-uploading the same file yields a new key. For user 42 and
        // photo.jpg it reads 42_<md5 of "42photo.jpg" plus the millis>_photo.jpg. With no stored
        // user, the template writes "null" in place of the id.
        val fileName = "${userInfo?.user_id}_${"${userInfo?.user_id}${file.name}${System.currentTimeMillis()}".md5()}_${file.name}"
        // Built lazily here, so only the first upload pays the setup cost; the client is then kept
        // on the field.
        if (this.ossClient == null) {
            initOSSClient(context)
        }
        // The bucket name and the "$objectKey/$fileName" key must match the pair used to build the
        // URL in onSuccess, or the returned link would point at a different object.
        val request = PutObjectRequest("first-meet", "$objectKey/$fileName", file.path)
        ossClient?.asyncPutObject(
            request,
            object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                // The PutObjectResult is unused; success is judged only by this method being
                // called, and the URL is rebuilt from the bucket and key.
                override fun onSuccess(p0: PutObjectRequest?, result: PutObjectResult?) {
                    hideLoadingDialog()
                    // this@HttpClient reaches the outer field from inside the anonymous callback
                    // object. presignPublicObjectURL builds the object's plain public address
                    // without a signature, so the link is readable only if the bucket allows
                    // public reads.
                    val url = this@HttpClient.ossClient?.presignPublicObjectURL(
                        "first-meet",
                        "$objectKey/$fileName"
                    )
                    // A null URL drops the result silently; callback then never runs.
                    if (url != null)
                        callback(url)
                }

                // Client-side and server-side failures are handled the same way: a fixed toast,
                // both stack traces printed when present, and the dialog closed.
                override fun onFailure(
                    p0: PutObjectRequest?,
                    p1: ClientException?,
                    p2: ServiceException?
                ) {
                    ToastUtils.toast("上传失败")
                    p1?.printStackTrace()
                    p2?.printStackTrace()
                    hideLoadingDialog()
                }

            })
    }

    /**
     * Created on first access from ApiServiceCreator with this client, so constructing HttpClient
     * does no service setup; every request method below goes through it.
     */
    internal val service: APIService by lazy { ApiServiceCreator(this).invoke() }
    /**
     * The logged-in user, read and written through the Preference delegate rather than a plain
     * field. login and register set it, getUserInfo replaces it, logout clears it, and uploadFile
     * and saveMessageHistory read it.
     */
    internal var userInfo: UserInfo? by Preference(context, UserInfo::class.java)
    /**
     * Do-not-disturb set stored under the "Disturb" key, defaulting to an empty set. getDisturb
     * and setDisturb overwrite it with the server's set. The raw Set class is cast to
     * Class<Set<String>> because a generic class literal can't be written.
     */
    var disturbSettings: Set<String>? by Preference(context, "Disturb", emptySet<String>(), Set::class.java as Class<Set<String>>)
    /**
     * Gson TypeToken that captures HashMap<String?, Any?>, so the generic arguments survive
     * erasure when the type is handed to a Gson parse.
     */
    var type: Type = object : TypeToken<HashMap<String?, Any?>?>() {}.type

    /**
     * Zero means the location-permission toast in saveLocationSettings may still show. Once shown,
     * this holds a time 30 days ahead in epoch seconds, and only logout sets it back to zero.
     */
    private var lastTime: Int? by Preference(context, "NO_MORE_REMINDER", 0, Int::class.java)

    //使用挂件或头像
    fun usePendant(cate_id: Int?, pendant_id: Int?, failed: (Result<*>?) -> Unit, success: () -> Unit) {
        // Unlike most methods here, this one forwards the caller's failed lambda, so a rejected
        // change reaches the screen with the server's result.
        HttpClientFactory.execute(service.usePendant(cate_id, pendant_id), failed = failed) {
            success.invoke()
        }
    }

    //取消挂件或头像
    fun cancelPendant(cate_id: Int?, pendant_id: Int?, failed: (Result<*>?) -> Unit, success: () -> Unit) {
        // Same shape as usePendant but on the cancel endpoint; success gets no data, only the
        // signal that the call went through.
        HttpClientFactory.execute(service.cancelPendant(cate_id, pendant_id), failed = failed) {
            success.invoke()
        }
    }

    //挂件或头像列表
    fun getPendantList(cate_id: Int, success: (List<Theme>) -> Unit) {
        // Only the list in data is passed on; the server's msg is dropped.
        HttpClientFactory.execute(service.getPendantList(cate_id)) {
            success.invoke(it.data)
        }
    }

    //服务协议
    fun getServiceAgreement(context: Context) {
        // Builds a fresh ServiceAgreementCallback with the caller's context on every response and
        // invokes it with the whole result; nothing reaches the caller directly.
        HttpClientFactory.execute(service.getServiceAgreement()) {
            ServiceAgreementCallback(context).invoke(it)
        }
    }

    //修改性别弹窗提示
    fun getChangeSexTip(sex_id: String?, success: (String) -> Unit) {
        HttpClientFactory.execute(service.getChangeSexTip(sex_id)) {
            // The SomethingCallback(success)(it) pattern used throughout builds a callback object
            // around the caller's lambda and calls its invoke operator with the whole result.
            // Pulling the value out of the result is left to that class.
            ChangeSexTipCallback(success)(it)
        }
    }

    //收藏修改弹窗提示
    fun getChangeTip(type: Int, content: String? = null, attribute_id: String? = null, success: (String) -> Unit) {
        // content and attribute_id default to null and are sent as null when the caller omits
        // them.
        HttpClientFactory.execute(service.getChangeTip(type, content, attribute_id)) {
            ChangeTipCallback(success)(it)
        }
    }

    //bevip的提示
    fun getVipMessageTip(success: (String) -> Unit) {
        // The tip text reaches success only through VipMessageTipCallback.
        HttpClientFactory.execute(service.getVipMessageTip()) {
            VipMessageTipCallback(success)(it)
        }
    }

    //清除邂逅列表
    fun clearWander(user_id: String?) {
        // Fire-and-forget: the success block is empty and no failure handler is passed, so the
        // caller learns nothing about the outcome.
        HttpClientFactory.execute(service.clearWander(user_id)) {

        }
    }

    //记录用户的IM消息记录(分页)
    fun saveMessageHistory(emMessage: EMMessage) {
        // own_hx is the stored user's chat name and is null when no user is stored.
        val own_hx = userInfo?.hx_name
        // The peer is whichever side isn't the stored user. With own name "a", a message a→b gives
        // "b", and b→a also gives "b". With no stored user the comparison fails, so from is used.
        val his_hx = if (userInfo?.hx_name == emMessage.from) emMessage.to else emMessage.from
        // Text is sent only for TXT messages; the safe cast yields null if the body isn't a text
        // body.
        val content = if (emMessage.type == EMMessage.Type.TXT) (emMessage.body as? EMTextMessageBody)?.message else null
        var avi: String? = null
        // Type codes sent to the server are image 2, voice 3, video 4, and 1 for every other type,
        // text included. The three media types also set avi to the body's remote URL.
        val type = when (emMessage.type) {
            EMMessage.Type.IMAGE -> {
                avi = (emMessage.body as? EMImageMessageBody)?.remoteUrl
                2
            }
            EMMessage.Type.VOICE -> {
                avi = (emMessage.body as? EMVoiceMessageBody)?.remoteUrl
                3
            }
            EMMessage.Type.VIDEO -> {
                avi = (emMessage.body as? EMVideoMessageBody)?.remoteUrl
                4
            }
            else -> {
                1
            }
        }
        // 1 when the stored user sent the message and 2 otherwise, using the same test as his_hx.
        val senderType = if (userInfo?.hx_name == emMessage.from) 1 else 2
        // The result is ignored; recording a message never calls back.
        HttpClientFactory.execute(service.saveMessage(own_hx, his_hx, content, type, avi, senderType)) {}
    }

    //搜索聊天列表
    fun searchMessageHistory(
        context: Context,
        own_hx: String?,
        his_hx: String?,
        keywords: String?,
        page: Int,
        time: String? = null,
        order: Int = 1,
        success: (List<MessageHistory>) -> Unit
    ) {
        // Shows the loading dialog before the request. The literal 1 is always sent in the fourth
        // position, and time and order go as named arguments.
        showLoadingDialog()
        HttpClientFactory.execute(service.searchMessageHistory(own_hx, his_hx, keywords, 1, page, wander_time = time, order = order)) {
            success.invoke(it.data)
        }
    }

    //获取邂逅列表
    fun getWanderSettings(success: (Int) -> Unit) {
        // WanderSettingsCallback receives the whole result and supplies the Int given to success.
        HttpClientFactory.execute(service.getWanderSettings()) {
            WanderSettingsCallback(success)(it)
        }
    }

    //邂逅开关
    fun setWanderSettings(wander: Int) {
        // The switch value is sent as given, and the result is ignored.
        HttpClientFactory.execute(service.setWanderSettings(wander)) {
        }
    }

    //更改头像
    fun changeAvatar(url: String, success: () -> Unit) {
        // The URL is sent as is. Stored userInfo isn't updated here, so a screen that needs the
        // new avatar locally must refresh it, for example through getUserInfo.
        HttpClientFactory.execute(service.changeAvatar(url)) {
            success()
        }
    }

    //获取开屏图片信息
    fun getWelcomeImage(success: (WelcomeInfo) -> Unit) {
        // The splash info in data is forwarded without checks.
        HttpClientFactory.execute(service.getWelcomeImage()) {
            success.invoke(it.data)
        }
    }

    //获取自己用户信息
    fun getUserInfo(success: ((UserInfo) -> Unit)? = null) {
        // Refreshes the stored user from the server. With no callback it only updates storage and
        // posts no event.
        HttpClientFactory.execute(service.getUserInfo()) {
            // Fields the response may leave out are filled from the stored copy before it is
            // replaced: a stored token "t1" and a response token "" leave "t1" in the new record.
            // This must run before the assignment below, which discards the old values.
            val token = this.userInfo?.token
            if (it.data?.token.isNullOrEmpty()) {
                it.data?.token = token
            }
            val is_information = this.userInfo?.is_information
            // is_information is restored only when the response field is null, unlike token and
            // user_id, which are also restored when empty.
            if (it.data?.is_information == null) {
                it.data?.is_information = is_information
            }

            val user_id = this.userInfo?.user_id
            if (it.data?.user_id.isNullOrEmpty()) {
                it.data?.user_id = user_id
            }
            // The response data replaces the stored user wholesale, including when it is null.
            this.userInfo = it.data
            // Both the refresh event and the callback need a caller callback and non-null data;
            // the event is posted before the callback runs.
            success?.let { callback ->
                it.data?.let {
                    EventBus.getDefault().post(UserInfoRefreshEvent(it))
                    callback(it)
                }
            }
        }
    }

    //获取他人用户信息
    fun getUserInfo(hx_name: String?, success: (UserInfo) -> Unit) {
        // Looks up another user by chat name; stored userInfo is left untouched.
        HttpClientFactory.execute(service.getUserInfo(hx_name)) {
            success.invoke(it.data)
        }
    }

    //获取服务条款内容
    fun getServiceContent(type: Int, success: (String) -> Unit) {
        HttpClientFactory.execute(service.getServiceContent(type)) {
            ServiceContentCallback(success)(it)
        }
    }

    /**
     * 检查是否有充值资格
     */
    fun checkPayConfirm(success: () -> Unit) {
        // success carries no data; eligibility is signalled only by the success path firing.
        HttpClientFactory.execute(service.checkPayConfirm()) {
            success()
        }
    }

    /**
     * page defaults to 1; SearchUserCallback turns the result into the list given to success.
     */
    fun searchUser(keyword: String, page: Int = 1, success: (List<UserInfo>) -> Unit) {
        HttpClientFactory.execute(service.searchUser(keyword, page)) { SearchUserCallback(success)(it) }
    }


    /**
     * 查看他人用户信息
     * user_id 用户的UserID
     * success 返回用户信息
     */
    fun getOtherInfo(user_id: String?, success: (UserInfo) -> Unit) {
        // Looks the user up by user_id through the lookOther endpoint, separate from the hx_name
        // lookup above.
        HttpClientFactory.execute(service.lookOther(user_id)) {
            success(it.data)
        }
    }

    //筛选用户
    fun sortUser(body: SearchBody, success: (List<UserInfo>) -> Unit) {
        // Every nullable filter field is sent as "" rather than null, so unset filters reach the
        // service as empty strings; pagesize and page go through as given.
        HttpClientFactory.execute(
            service.screening(
                body.pagesize,
                body.page,
                body.location ?: "",
                body.sex_id ?: "",
                body.attribute_id ?: "",
                body.degree ?: "",
                body.sex_orientation_id ?: "",
                body.xueli ?: "",
                body.professional_id ?: "",
                body.xqlabel_id ?: "",
                body.xglabel_id ?: "",
                body.min_age ?: "",
                body.max_age ?: "",
                body.min_weight ?: "",
                body.max_weight ?: "",
                body.min_height ?: "",
                body.max_height ?: "",
                body.min_circle_age ?: "",
                body.max_circle_age ?: "",
                body.min_mon_pay ?: "",
                body.max_mon_pay ?: "",
                body.havephoto_id ?: "",
                body.identification_id ?: "",
                body.identification_id ?: "",
                body.havephoto_id ?: ""
            )
        ) {
            SortUserCallback(success)(it)
        }
    }

    //获取首页广告
    fun getHomeBanner(success: (List<Shuffling>) -> Unit) {
        // Home and training banners use separate endpoints and separate callback classes, even
        // though both deliver Shuffling lists.
        HttpClientFactory.execute(service.getHomeBanner()) {
            HomeBannerCallback(success)(it)
        }
    }

    //获取修行场广告
    fun getTrainBanner(success: (List<Shuffling>) -> Unit) {
        HttpClientFactory.execute(service.getTrainBanner()) {
            TrainBannerCallback(success)(it)
        }
    }


    //获取榜单页的排行榜接口
    fun getSortData(success: (SortData) -> Unit) {
        // The ranking data is forwarded as is; getCitySortData below follows the same shape on its
        // own endpoint.
        HttpClientFactory.execute(service.getSortData()) {
            success(it.data)
        }
    }

    //获取erank绑定列表信息
    fun getTicketDetail(user_id: String?, success: (Ticket) -> Unit) {
        // A failed response still reaches success when its data is a Ticket; otherwise nothing is
        // called. Callers can't tell which path delivered the ticket.
        HttpClientFactory.execute(service.getTicketDetail(user_id), failed = {
            (it?.data as? Ticket)?.let { ticket -> success(ticket) }
        }, success = {
            success(it.data)
        })
    }

    //获取排行榜页面的城市列表
    fun getCitySortData(success: (SortData) -> Unit) {
        HttpClientFactory.execute(service.getCitySortData()) {
            success(it.data)
        }
    }

    //登陆
    fun login(context: Context, username: String, password: String, success: (UserInfo) -> Unit) {
        showLoadingDialog()
        // The password is md5-hashed before sending. On success the user is stored first, then
        // success runs if data is present, the server's msg is toasted when present, and the
        // do-not-disturb set is fetched for the new chat name.
        HttpClientFactory.execute(service.login(username, password.md5()), success = {
            userInfo = it.data
            it.data?.let { success(it) }
            it.msg?.let { ToastUtils.toast(it.toString()) }
            getDisturb(it.data?.hx_name)
        })
    }

    //注册
    fun register(phone: String, code: String, password: String, success: (UserInfo) -> Unit) {
        // Also hashes the password and stores the user before the fixed success toast and the
        // callback; unlike login, it doesn't fetch do-not-disturb settings.
        HttpClientFactory.execute(service.register(phone, code, password.md5()), success = {
            userInfo = it.data
            ToastUtils.toast("注册成功")
            it.data?.let { success(it) }
        })
    }

    //忘记密码
    fun forgetPassword(phone: String, code: String, password: String, success: () -> Unit) {
        // The new password is md5-hashed as in login and register.
        HttpClientFactory.execute(service.forgetPassword(phone, code, password.md5())) {
            success()
        }
    }

    //发送验证码
    fun sendCaptcha(type: Int, phone: String) {
        // type is passed through unchanged. On success only a fixed toast is shown; there is no
        // callback.
        HttpClientFactory.execute(service.sendSms(type, phone), success = {
            ToastUtils.toast("验证码发送成功")
        })
    }

    //获取完善信息页面信息
    fun getPerfectInfo(success: (PerfectInfo) -> Unit) {
        // The page data is forwarded without checks.
        HttpClientFactory.execute(service.getPerfectInfo()) {
            success.invoke(it.data)
        }
    }

    //提交完善信息页面
    fun postPerfectBody(body: PerfectBody, success: () -> Unit) {
        // Destructuring is positional through componentN, so reordering PerfectBody's properties
        // would silently shift values into the wrong parameters here.
        val (nick_name, avatar_url, sex_id, birthday, attribute_id, permanent, degree, emotion_id) = body
        HttpClientFactory.execute(
            service.postPerfectInfo(
                nick_name,
                avatar_url,
                sex_id,
                birthday,
                attribute_id,
                permanent,
                degree,
                emotion_id
            )
        ) {
            success()
        }
    }

    //黑名单列表(分页)
    fun getBlackList(page: Int, success: (List<UserInfo>) -> Unit) {
        // BlackListCallback turns the paged result into the list given to success.
        HttpClientFactory.execute(service.getBlackList(page)) {
            BlackListCallback(success)(it)
        }
    }

    //黑名单提示
    fun getBlackRichInfo(success: (RichInfo) -> Unit) {
        HttpClientFactory.execute(service.getBlackRichInfo()) {
            success.invoke(it.data)
        }
    }

    //获取转发成功的推荐文字
    fun getRecommendText(success: (String) -> Unit) {
        HttpClientFactory.execute(service.getRecommendText()) {
            RecommendTextCallback(success)(it)
        }
    }

    // 拉黑好友
    fun addBlackUser(user_id: String?, success: () -> Unit) {
        // A null user_id becomes "" for the callback, while the request itself gets the raw
        // nullable value.
        HttpClientFactory.execute(service.addBlackUser(user_id), success = AddBlackUserCallback(user_id ?: "", success))
    }

    // 举报用户
    fun addReportUser(user_id: String, content: String, urls: String?, success: (Result<*>) -> Unit) {
        // Null urls go out as "", and success receives the whole result rather than its data.
        HttpClientFactory.execute(service.addReportUser(user_id, content, urls ?: ""), success = { result ->
            success(result)
        })
    }

    // 举报日志
    fun reportNote(id: String, content: String, urls: String?, success: (Result<*>) -> Unit) {
        HttpClientFactory.execute(service.reportNote(id, content, urls ?: ""), success = { result ->
            success(result)
        })
    }

    //收藏动态
    fun collectNote(id: Int?, success: (Result<*>) -> Unit) {
        // The second argument picks the action on the shared endpoint: 2 here and 1 in
        // recommendNote.
        HttpClientFactory.execute(service.collectOrRecommendNote(id, 2), success = { result ->
            success(result)
        })
    }

    //推荐动态
    fun recommendNote(id: Int?, success: (Result<*>) -> Unit) {
        HttpClientFactory.execute(service.collectOrRecommendNote(id, 1), success = { result ->
            success(result)
        })
    }

    //判断用户允不允许骚扰
    fun getUserHarassment(user_id: String?, success: (HarassmentConfig) -> Unit) {
        // The config in data is forwarded as is, for the caller to decide whether contact is
        // allowed.
        HttpClientFactory.execute(service.getUserHarassment(user_id)) {
            success(it.data)
        }
    }

    // 加好友
    fun addFriend(
        user_id: String?,
        remark: String = "",
        cipher_open: Int = 0,
        cipher_str: String = "",
        question_open: Int = 0,
        reply_str: String? = "",
        hx_name: String? = null,
        success: () -> Unit
    ) {
        showLoadingDialog()
        // The server request comes first. Only on success, and only when hx_name is given, a
        // chat-level contact request is sent, and then success runs.
        HttpClientFactory.execute(service.addFriend(user_id, remark, cipher_open, cipher_str, question_open, reply_str), success = {
            hx_name?.let {
                // The greeting text goes out as the reason attached to the chat SDK contact
                // request.
                EMClient.getInstance().contactManager().addContact(it, "快和我聊天吧")
            }
            success()
        })
    }

    //获取用户隐私设置
    fun getUserPrivacySettings(success: (Map<String, Int>) -> Unit) {
        // The settings map from data is passed through without changes.
        HttpClientFactory.execute(service.getUserPrivacySettings()) {
            success(it.data)
        }
    }

    //修改位置开关
    fun changePrivacyLocation(isOpen: Int) {
        // The flag is sent as given, and the result is ignored.
        HttpClientFactory.execute(service.changePrivacyLocation(isOpen)) {
        }
    }

    //隐身模式
    fun changePrivacyHide(isOpen: Int) {
        // Same fire-and-forget shape as the location switch.
        HttpClientFactory.execute(service.changePrivacyHide(isOpen)) {
        }
    }

    //获取申请好友成功的提示信息
    fun getWelcomeRichInfo(id: String?, success: (RichInfo) -> Unit) {
        HttpClientFactory.execute(service.getWelcomeRichInfo(id)) {
            success(it.data)
        }
    }

    //获取已付的列表
    fun getWorldUserList(page: Int, success: (List<UserInfo>) -> Unit) {
        // WorldUserListCallback turns the result into the list given to success.
        HttpClientFactory.execute(service.getWorldUserList(page)) {
            WorldUserListCallback(success)(it)
        }
    }

    //获取排行榜列表
    fun getExpenseList(type: Int = 1, rank_type: Int = 1, page: Int = 1, success: (SearchUser) -> Unit) {
        HttpClientFactory.execute(service.getExpenseList(type, rank_type, page)) {
            success(it.data)
        }
    }

    //获取排行榜规则提示
    fun getRankRule(success: (RichInfo) -> Unit) {
        HttpClientFactory.execute(service.getRankRule()) {
            success(it.data)
        }
    }

    //获取日志列表，type为4时按当前位置获取附近的日志
    fun getNoteList(type: Int, page: Int = 1, success: (List<Note>) -> Unit) {
        if (type == 4) {
            // Type 4 waits for a location fix and sends latitude and longitude with the request;
            // the location callback's third value is ignored.
            LocationUtils.getLocation { lat, lon, _ ->
                HttpClientFactory.execute(service.getNoteList(page, type, lat, lon)) {
                    success.invoke(it.data)
                }
            }
        }
        else HttpClientFactory.execute(service.getNoteList(page, type)) {
            // Every other type requests without coordinates.
            success.invoke(it.data)
        }
    }

    //评论日志
    fun commentNote(id: Int?, content: String, imgs: String? = null, type: Int = 1, ait_ids: String? = null, success: () -> Unit) {
        // imgs and ait_ids default to null and type defaults to 1.
        HttpClientFactory.execute(service.commentNote(id, content, imgs, type, ait_ids)) {
            success.invoke()
        }
    }

    //修改评论
    fun editComment(commentId: Int?, content: String?, ait_ids: String? = null, success: () -> Unit) {
        HttpClientFactory.execute(
            service.editComment(
                commentId,
                content,
                ait_ids
            )
        ) {
            success.invoke()
        }
    }

    //删除评论
    fun deleteComment(id: Int?, success: () -> Unit) {
        HttpClientFactory.execute(service.deleteComment(id), success = {
            success.invoke()
        })
    }

    //删除回复
    fun deleteReply(id: Int?, success: () -> Unit) {
        HttpClientFactory.execute(service.deleteReply(id), success = {
            success.invoke()
        })
    }

    //评论点赞
    fun likeComment(id: Int?, success: (Int) -> Unit) {
        // The Int given to success comes from LikeCommentCallback, not from this method.
        HttpClientFactory.execute(service.likeComment(id), success = {
            LikeCommentCallback(success)(it)
        })
    }

    //回复点赞
    fun likeReply(id: Int?, success: (Int) -> Unit) {
        // Same pattern as likeComment, with LikeReplyCallback supplying the Int.
        HttpClientFactory.execute(service.likeReply(id), success = {
            LikeReplyCallback(success)(it)
        })
    }

    //回复评论
    fun reply(id: Int?, content: String?, ait_ids: String?, called: String?, success: () -> Unit) {
        HttpClientFactory.execute(service.reply(id, content, ait_ids, called), success = {
            success.invoke()
        })
    }

    //修改回复
    fun editReply(reply_id: Int?, content: String?, ait_ids: String?, success: () -> Unit) {
        HttpClientFactory.execute(service.editReply(reply_id, content, ait_ids), success = {
            success.invoke()
        })
    }

    //日志草稿箱
    fun getDraftList(page: Int, success: (List<Note>) -> Unit) {
        // The draft list in data is forwarded per page.
        HttpClientFactory.execute(service.getDraftList(page), success = {
            success(it.data)
        })
    }

    //删除草稿
    fun deleteDraft(id: Int?, success: () -> Unit) {
        HttpClientFactory.execute(service.deleteDraft(id), success = {
            success.invoke()
        })
    }

    //收日志
    fun starNote(id: Int?, success: (Map<String, String>) -> Unit) {
        // success receives the data map as is.
        HttpClientFactory.execute(service.starNote(id), success = {
            success(it.data)
        })
    }

    //保存日志草稿
    fun saveDraft(type: Int?, content: String?, avi: String?, success: () -> Unit) {
        HttpClientFactory.execute(service.saveDraft(type, content, avi), success = {
            success.invoke()
        })
    }

    //搜索日志
    fun searchNote(keyword: String?, page: Int, success: (List<Note>) -> Unit) {
        // keyword may be null and is sent as given.
        HttpClientFactory.execute(service.searchNote(keyword, page), success = {
            success(it.data)
        })
    }

    //城市人气页
    fun getCityUserList(
        body: SearchBody,
        success: (List<UserInfo>) -> Unit
    ) {
        // Unlike sortUser, nullable fields go to the service as they are, with no "" substitution.
        HttpClientFactory.execute(
            service.getCityUserList(
                body.page,
                body.lng,
                body.lat,
                body.identification_id,
                body.sex_id,
                body.attribute_id,
                body.degree
            ), success = {
                success(it.data)
            })
    }

    //排行页城市排行
    fun getTopCityUser(lat: Double? = null, lon: Double? = null, success: (SearchUser) -> Unit) {
        // Both coordinates default to null and are then sent as null.
        HttpClientFactory.execute(service.getTopCityUser(lon, lat), success = {
            success(it.data)
        })
    }

    //获取广场输入框提示
    fun getPlazaMark(success: (PlazaMark) -> Unit) {
        HttpClientFactory.execute(service.getPlazaMark(), success = {
            success(it.data)
        })
    }

    //获取年卡膨胀入口图标提示
    fun getAwardCardInfo(success: (AwardCard) -> Unit) {
        HttpClientFactory.execute(service.getAwardCardInfo(), success = {
            success(it.data)
        })
    }

    //获取用户绑定的手机号
    fun getBindPhone(success: (String?) -> Unit) {
        // BindPhoneCallback supplies the nullable phone string.
        HttpClientFactory.execute(service.getBindPhone(), success = {
            BindPhoneCallback(success)(it)
        })
    }

    //更换手机号
    fun changePhone(code: String, phone: String, success: () -> Unit) {
        HttpClientFactory.execute(service.changeNewPhone(code, phone), success = {
            success()
        })
    }

    //更换登录密码
    fun changeLoginPassword(code: String, password: String, success: () -> Unit) {
        // The new login password is md5-hashed before sending; changePayPassword hashes the same
        // way.
        HttpClientFactory.execute(service.changeLoginPassword(code, password.md5()), success = {
            success()
        })
    }

    //更换支付密码
    fun changePayPassword(code: String, password: String, success: () -> Unit) {
        HttpClientFactory.execute(service.changePayPassword(code, password.md5()), success = {
            success()
        })
    }

    /**
     * Toasts the server's msg for a long duration through the stored context; a null msg shows as
     * the text "null" because of the template.
     */
    @SuppressLint("ShowToast")
    fun updateOCResult() {
        HttpClientFactory.execute(service.updateOCResult()) {
            Toast.makeText(context, "${it.msg}", Toast.LENGTH_LONG).show()
        }
    }

    //保存消息设置
    fun saveMessageSettings(messageSettings: MessageSettings, success: () -> Unit) {
        // The eleven settings fields are sent positionally in this fixed order; any change to the
        // service's parameter list must be mirrored here.
        HttpClientFactory.execute(
            service.saveMessageSettings(
                messageSettings.voice,
                messageSettings.vibrate,
                messageSettings.friendRinging,
                messageSettings.friendCall,
                messageSettings.noticeDetail,
                messageSettings.restTimeEnable,
                messageSettings.restTimeStart,
                messageSettings.restTimeEnd,
                messageSettings.squareRinging,
                messageSettings.squareVoice,
                messageSettings.squareVibrate
            )
        ) {
            success()
        }
    }

    //获取用户消息设置
    fun getUserMessageSettings(hx_name: String? = null, success: (MessageSettings) -> Unit) {
        // hx_name defaults to null and is sent as null when omitted.
        HttpClientFactory.execute(service.getUserMessageSettings(hx_name)) {
            success(it.data)
        }
    }

    //获取用户挂件图
    fun getPendant(type: Int = 5, success: (String) -> Unit) {
        HttpClientFactory.execute(service.getPendant(type)) {
            // type defaults to 5; PendantCallback supplies the image string.
            PendantCallback(success)(it)
        }
    }

    //保存位置开关
    fun saveLocationSettings(locationSettings: LocationSettings, success: () -> Unit) {
        // Saves the switch first. Only after that succeeds does it upload the current position
        // (switch 1) or clear it (any other value), and success waits for that second request.
        HttpClientFactory.execute(service.saveLocationSettings(locationSettings.location), success = {
            if (locationSettings.location == 1) {
                LocationUtils.getLocation { lat, lon, location ->
                    if (lon != null && lat != null) {
                        // Both coordinates must be present; success then runs only after
                        // updateMyLocation succeeds.
                        HttpClientFactory.execute(service.updateMyLocation(lat, lon)) {
                            success.invoke()
                        }
                    } else {
                        // With a coordinate missing, success is never called. The toast shows only
                        // while lastTime is 0.
                        if (lastTime == 0) {
                            ToastUtils.toast("打开位置信息失败，请打开定位权限")
                            // Adds 30 * 24 * 60 * 60 = 2,592,000 seconds to the current epoch
                            // seconds. Because lastTime is then non-zero, later failures stay
                            // silent until logout resets it.
                            lastTime = (System.currentTimeMillis() / 1000 + 30 * 24 * 60 * 60).toInt()
                        }
                    }
                }
            } else {
                // Any value other than 1 clears the stored location before success runs.
                HttpClientFactory.execute(service.clearLocation()) {
                    success.invoke()
                }
            }
        })
    }

    //换手机邀请
    fun changePhoneNext(code: String, success: () -> Unit) {
        HttpClientFactory.execute(service.changePhoneNext(code), success = {
            success()
        })
    }

    //提交用户反馈
    fun feedback(feedback: String, success: () -> Unit) {
        // The feedback text is sent as given; success carries no data.
        HttpClientFactory.execute(service.feedback(feedback), success = {
            success()
        })
    }

    //获取我的举报列表
    fun getReportList(type: Int, page: Int = 1, success: (List<Report>) -> Unit) {
        // type and page pass straight to the report endpoint.
        HttpClientFactory.execute(service.getReportList(type, page), success = {
            success(it.data)
        })
    }

    //给我点赞和点赞个数
    fun getTipNiceNumber(type: Int, success: (String) -> Unit) {
        // TipNiceNumberCallback supplies the string given to success.
        HttpClientFactory.execute(service.getTipNiceNumber(type), success = {
            TipNiceNumberCallback(success)(it)
        })
    }

    //超了几个异性的说明
    fun getBackList(type: Int, page: Int = 1, success: (List<Report>) -> Unit) {
        HttpClientFactory.execute(service.getBackList(type, page), success = {
            success(it.data)
        })
    }

    //是否上榜(排行榜的广场入口的判断是否显示)
    fun getIsBrig(success: (Int) -> Unit) {
        HttpClientFactory.execute(service.getIsBrig(), success = {
            IsBrigCallback(success)(it)
        })
    }

    //获取日志中的@我或回复我列表
    fun getAtNoteList(type: Int, page: Int, success: (List<AtNote>) -> Unit) {
        // Types 1 and 2 share the reply endpoint and pass type through.
        when (type) {
            1, 2 -> HttpClientFactory.execute(service.getReplyNoteList(page, type)) { //回复我的
                success(it.data)
            }
            // Type 3 loads the star list and ignores type.
            3 -> HttpClientFactory.execute(service.getStarNoteList(page)) {//收藏列表
                success(it.data)
            }
            // Type 4 loads the @ list. Any type outside 1 to 4 sends nothing and never calls
            // success.
            4 -> HttpClientFactory.execute(service.getAtNoteList(page)) {//@我的
                success(it.data)
            }
        }
    }

    //获取日志评论的回复
    fun getCommentReply(id: Int?, page: Int = 1, success: (List<Reply>) -> Unit) {
        // page defaults to 1.
        HttpClientFactory.execute(service.getCommentReply(id, page), success = {
            success(it.data)
        })
    }

    //获取收藏列表
    fun getCollectList(page: Int, success: (List<Note>) -> Unit) {
        HttpClientFactory.execute(service.getCollectList(page), success = {
            success(it.data)
        })
    }

    //取消收藏
    fun cancelCollect(id: String?, success: () -> Unit) {
        // The collect id is a String here, while collectNote takes an Int.
        HttpClientFactory.execute(service.cancelCollect(id), success = {
            success()
        })
    }

    //获取存证列表
    fun getBrigList(page: Int, success: (List<UserInfo>) -> Unit) {
        HttpClientFactory.execute(service.getBrigList(page), success = {
            success(it.data)
        })
    }

    //获取上传图像
    fun getAlbumInfo(success: (AlbumInfo) -> Unit) {
        HttpClientFactory.execute(service.getAlbumInfo(), success = {
            success(it.data)
        })
    }

    //检查相册是不是经过众审
    fun getUserAuthenticated(success: (String?) -> Unit) {
        HttpClientFactory.execute(service.getUserAuthenticated(), success = {
            UserAuthenticatedCallback(success)(it)
        })
    }

    //获取谁看过我 我看过谁
    fun getBrowseList(type: Int, page: Int, success: (List<UserInfo>) -> Unit) {
        if (type == 1) {//谁看过我
            HttpClientFactory.execute(service.getLookMeList(page), success = {
                LookMeListCallback(success)(it)
            })
        }
        else //我看过谁
            HttpClientFactory.execute(service.getLookWhoList(page), success = {
                LookWhoListCallback(success)(it)
            })
    }

    //把日志置顶
    fun topNote(id: Int?, success: () -> Unit) {
        HttpClientFactory.execute(service.topNote(id), success = {
            success()
        })
    }

    //取消日志置顶
    fun cancelTopNote(id: Int?, success: () -> Unit) {
        HttpClientFactory.execute(service.cancelTopNote(id), success = {
            success()
        })
    }

    //发布日志
    fun postNote(context: Activity, is_recommend: Boolean, type: Int?, textManager: AtEditTextManager?, avi: String?, lon: String?, lat: String?, location: String? = null, transmit_id: Int? = null, limit_time: Int = 0, id: Int? = null, success: () -> Unit) {
        // Opens the loading dialog, then reads the text and @ ids from textManager. It builds a
        // PostNoteAction with this client and all post details, then invokes it with the message
        // and the ids, using "" when the ids are null.
        showLoadingDialog()
        // Catches only exceptions thrown while getText runs here; they are printed and not passed
        // to the caller.
        try {
            textManager?.getText { msg, ait_ids ->
                PostNoteAction(this, success, textManager, type, id, avi, limit_time, lon, lat, location, transmit_id, is_recommend)(msg, ait_ids ?: "")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //预估销量
    fun getPredictRank(days: Int, price: Int, success: (String) -> Unit) {
        HttpClientFactory.execute(service.getPredictRank(days, price), success = {
            PredictRankCallback(success)(it)
        })
    }

    //选择套餐之后购买门票
    fun buyTicket(ticketList: String, pay_password: String?, success: () -> Unit) {
        // A non-null pay password is md5-hashed, while null is sent as null.
        HttpClientFactory.execute(
            service.buyTicket(
                ticketList,
                if (pay_password != null) pay_password.md5() else null
            ), success = {
                success()
            })
    }

    //购买推荐
    fun buyRecommend(password: String?, recomend_id: Int?, success: (PayInfo) -> Unit) {
        // Same hashing rule as buyTicket; success gets the PayInfo from data.
        HttpClientFactory.execute(
            service.buyRecommend(
                if (password != null) password.md5() else null,
                recomend_id
            ), success = {
                success(it.data)
            })
    }

    //获取申请认证成功的提示信息
    fun getAuthArtInfo(id: String, success: (RichInfo) -> Unit) {
        // AuthArtInfoCallback supplies the RichInfo given to success.
        HttpClientFactory.execute(service.getAuthArtInfo(id), success = {
            AuthArtInfoCallback(success)(it)
        })
    }

    //获取申请艺人的信息
    fun getArtTitle(success: (IdentityVerifyBean) -> Unit) {
        HttpClientFactory.execute(service.getArtTitle(), success = {
            success(it.data)
        })
    }

    //删除分组内好友
    fun deleteSortFriend(
        group_id: String,
        type: Int,
        success: () -> Unit
    ) {
        // Uses the deleteFriend overload that takes a group id and type. UpdateUserInfoEvent is
        // posted before success runs.
        HttpClientFactory.execute(service.deleteFriend(group_id, type), success = {
            EventBus.getDefault().post(UpdateUserInfoEvent())
            success()
        })
    }

    //艺人认证获取token
    fun getArtToken(success: (String) -> Unit) {
        // ArtTokenCallback supplies the token string.
        HttpClientFactory.execute(service.getArtToken(), success = {
            ArtTokenCallback(success)(it)
        })
    }

    //获取各项未读数
    fun getMyLifeBadge(success: (LifeBadge) -> Unit) {
        // A failed response still reaches success when its data is a LifeBadge; otherwise nothing
        // is called.
        HttpClientFactory.execute(service.getMyLifeBadge(), failed = { result ->
            (result?.data as? LifeBadge)?.let { success.invoke(it) }
        }, success = { result ->
            success.invoke(result.data)
        })
    }

    //清除草稿数
    fun cancelDraftBadge() {
        // The badge-clearing calls are fire-and-forget with empty success blocks and no caller
        // callback.
        HttpClientFactory.execute(service.cancelDraftBadge(), success = {
        })
    }

    //清除举报数
    fun cancelReportBadge() {
        // Same shape as cancelDraftBadge on the report endpoint.
        HttpClientFactory.execute(service.cancelReportBadge(), success = {
        })
    }

    //清除存证数
    fun cancelBrigBadge() {
        HttpClientFactory.execute(service.cancelBrigBadge(), success = {
        })
    }

    //清除点赞数
    fun cancelLikeBadge() {
        HttpClientFactory.execute(service.cancelLikeBadge(), success = {
        })
    }

    //清除评论数
    fun cancelCommitBadge() {
        HttpClientFactory.execute(service.cancelCommitBadge(), success = {
        })
    }

    //清除@我的
    fun cancelAitBadge() {
        // Same fire-and-forget shape as the other badge clears.
        HttpClientFactory.execute(service.cancelAitBadge(), success = {
        })
    }

    //重新修改状认证状态
    fun continueAuth(success: (Result<*>) -> Unit, failed: (Result<*>?) -> Unit) {
        // Both lambdas pass straight through; failed can receive null, as its type allows.
        HttpClientFactory.execute(service.continueAuth(), failed = {
            failed(it)
        }, success = success)
    }

    //获取联系人列表
    fun getContactList(success: (ContactInfo) -> Unit) {
        // The contact info in data is forwarded as is.
        HttpClientFactory.execute(service.getContactList(), success = {
            success(it.data)
        })
    }

    //获取联系人设置参数
    fun getMessageSettings(user_id: String?, success: (UserInfo) -> Unit) {
        HttpClientFactory.execute(service.getMessageSettings(user_id), success = {
            success(it.data)
        })
    }

    //获取免打扰设置
    fun getDisturb(hx_name: String?, success: ((Set<String>) -> Unit)? = null) {
        // success gets the data first. The stored set then becomes that data, or an empty set when
        // data is null.
        HttpClientFactory.execute(service.getDisturb(hx_name), success = {
            success?.invoke(it.data)
            disturbSettings = it.data ?: emptySet()
        })
    }

    //设置免打扰
    fun setDisturb(hx_name: String?, other: String?, type: Int, success: (Set<String>) -> Unit) {
        // Arguments reach the service in the order other, type, hx_name, not this method's order.
        // As in getDisturb, the stored set is replaced after success runs.
        HttpClientFactory.execute(service.setDisturb(other, type, hx_name), success = {
            success(it.data)
            disturbSettings = it.data ?: emptySet()
        })
    }

    //设置会话置顶
    fun changeMessageStick(user_id: String?, success: (UserInfo) -> Unit) {
        HttpClientFactory.execute(service.changeMessageStick(user_id), success = {
            success(it.data)
        })
    }

    //修改备注
    fun changeRemark(user_id: String?, name: String?, success: () -> Unit) {
        HttpClientFactory.execute(service.changeRemark(user_id, name), success = {
            success()
        })
    }

    //获取好友列表
    fun getFriendList(
        page: Int,
        keyword: String = "",
        success: (List<UserInfo>) -> Unit
    ) {
        // keyword defaults to ""; the service takes keyword before page.
        HttpClientFactory.execute(service.getFriendList(keyword, page), success = {
            success(it.data)
        })
    }

    //搜索好友
    fun searchFriend(
        page: Int,
        keyword: String = "",
        success: (List<UserInfo>) -> Unit
    ) {
        // Same arguments as getFriendList, but the result goes through SearchFriendCallback.
        HttpClientFactory.execute(service.searchFriend(keyword, page), success = {
            SearchFriendCallback(success)(it)
        })
    }

    //获取未被分组的人
    @Synchronized
    fun getNoGroupFriendList(page: Int = 1, success: (List<UserInfo>) -> Unit) {
        HttpClientFactory.execute(service.getNoGroupFriendList(page), success = {
            success(it.data)
        })
    }

    //获取某个分组
    fun getGroupInfo(
        group_id: String?,
        success: (UserGroup) -> Unit
    ) {
        // The group in data is forwarded as is.
        HttpClientFactory.execute(service.getGroupInfo(group_id), success = {
            success(it.data)
        })
    }

    //获取未被分组的人
    fun getNoGroupList(success: (List<UserInfo>) -> Unit) {
        HttpClientFactory.execute(service.getNoGroupList(), success = {
            NoGroupListCallback(success)(it)
        })
    }

    //获取排行榜页头提示文字
    fun getWorldRankText(type: Int, success: (String) -> Unit) {
        HttpClientFactory.execute(service.getWorldRankText(type), success = {
            WorldRankTextCallback(success)(it)
        })
    }

    //将某个人加入某个分组
    fun addUsersGroup(
        group_id: String?,
        user_id: String?,
        success: () -> Unit
    ) {
        // Posts UpdateUserInfoEvent before success, like the other group edits.
        HttpClientFactory.execute(service.addUsersGroup(group_id, user_id), success = {
            EventBus.getDefault().post(UpdateUserInfoEvent())
            success()
        })
    }

    //查看当前认证处于哪个状态
    fun getAuthStatus(success: (Int) -> Unit) {
        // AuthStatusCallback supplies the Int status.
        HttpClientFactory.execute(service.getAuthStatus(), success = {
            AuthStatusCallback(success)(it)
        })
    }

    //清除我的相册
    fun clearAlbum(success: () -> Unit) {
        // success carries no data.
        HttpClientFactory.execute(service.clearAlbum(), success = {
            success()
        })
    }

    //更改骚扰配置
    fun changeHarassmentConfig(config: HarassmentConfig, success: () -> Unit) {
        // Positional destructuring of HarassmentConfig's first ten components, so reordering its
        // properties would misroute values. The two string fields are converted with toArrayString
        // when non-null and stay null otherwise.
        val (authentication_open, add_authentication, add_authenticationandphoto, attributes_open, attributes_str,
            is_verification, cipher_open, cipher_str, question_open, question_str) = config
        HttpClientFactory.execute(
            service.changeHarassmentConfig(
                authentication_open,
                add_authentication,
                add_authenticationandphoto,
                attributes_open,
                attributes_str?.toArrayString(),
                is_verification,
                cipher_open,
                cipher_str,
                question_open,
                question_str?.toArrayString()
            ), success = {
                success()
            })
    }

    //获取骚扰配置
    fun getHarassmentConfig(success: (HarassmentConfig) -> Unit) {
        HttpClientFactory.execute(service.getHarassmentConfig(), success = {
            success(it.data)
        })
    }

    //获取被举报的相册提示
    fun getAlbumTip(success: (String) -> Unit) {
        // Uses the shared tip endpoint with a fixed argument; GetAlbumTipCallback extracts the
        // text.
        HttpClientFactory.execute(service.getTipText(15), success = {
            GetAlbumTipCallback(success)(it)
        })
    }

    //删除分组内好友
    fun removeUserGroup(
        group_id: String?,
        user_id: String?,
        success: () -> Unit
    ) {
        // Posts the event sticky, unlike the other group methods, so EventBus keeps it and also
        // delivers it to subscribers that register later.
        HttpClientFactory.execute(service.removeUserGroup(group_id, user_id), success = {
            EventBus.getDefault().postSticky(UpdateUserInfoEvent())
            success()
        })
    }

    //删除好友
    fun deleteFriend(user_id: String?, hx_name: String?, type: Int = 1, group_id: String? = null, success: () -> Unit) {
        // Server deletion comes first. On success the caller's callback runs and then the chat SDK
        // contact is deleted, so success fires before the chat-side removal.
        HttpClientFactory.execute(service.deleteFriend(user_id, type, group_id), success = {
            success.invoke()
            EMClient.getInstance().contactManager().deleteContact(hx_name)
        })
    }

    //删除日志
    fun deleteNote(id: Int?, success: () -> Unit) {
        // The NOTE_DELETE refresh event with the note id is posted before DeleteNoteCallback runs.
        HttpClientFactory.execute(service.deleteNote(id), success = {
            EventBus.getDefault().post(NoteDetailRefreshEvent(id, "NOTE_DELETE"))
            DeleteNoteCallback(id, success)(it)
        })
    }

    //删除分组
    fun deleteGroup(group_id: String?, success: () -> Unit) {
        // Posts UpdateUserInfoEvent, then calls success; renameGroup and addGroup do the same.
        HttpClientFactory.execute(service.deleteGroup(group_id), success = {
            EventBus.getDefault().post(UpdateUserInfoEvent())
            success()
        })
    }

    //重命名分组
    fun renameGroup(group_id: String?, group_name: String?, success: () -> Unit) {
        HttpClientFactory.execute(service.renameGroup(group_id, group_name), success = {
            EventBus.getDefault().post(UpdateUserInfoEvent())
            success()
        })
    }

    //添加分组
    fun addGroup(group_name: String?, success: () -> Unit) {
        HttpClientFactory.execute(service.submitGroup(group_name), success = {
            EventBus.getDefault().post(UpdateUserInfoEvent())
            success()
        })
    }

    //获取黑名单
    fun getBlackUserList(success: (List<UserInfo>) -> Unit) {
        // BlackUserListCallback supplies the list; unlike getBlackList, there is no page.
        HttpClientFactory.execute(service.getBlackUserList(), success = {
            BlackUserListCallback(success)(it)
        })
    }

    //获取新朋友列表
    fun getNewFriendList(page: Int, success: (List<UserInfo>) -> Unit) {
        HttpClientFactory.execute(service.getNewFriendList(page), success = {
            NewFriendListCallback(success)(it)
        })
    }

    //恢复黑名单
    fun recoveryBlackUser(
        is_type: Int,
        user_id: String?,
        success: () -> Unit
    ) {
        // is_type and user_id pass through unchanged.
        HttpClientFactory.execute(service.recoveryBlackUser(is_type, user_id), success = {
            success()
        })
    }

    //置顶
    fun setTop(user_id: String?, success: () -> Unit) {
        // Posts UpdateUserInfoEvent before success.
        HttpClientFactory.execute(service.setTop(user_id), success = {
            EventBus.getDefault().post(UpdateUserInfoEvent())
            success()
        })
    }

    // 清空新朋友
    fun clearNewFriendList(success: () -> Unit) {
        // success carries no data.
        HttpClientFactory.execute(service.clearNewFriendList(), success = {
            success()
        })
    }

    // 新朋友操作(status=1同意)
    fun rejectNewFriend(
        hxName: String?,
        apply_id: Int?,
        status: Int,
        no_reason: String? = null,
        success: () -> Unit
    ) {
        // Status 1 sends a chat text to the applicant before the server request, whatever the
        // server later answers. A null or empty hxName skips the message, and other statuses send
        // only the request.
        if (status == 1) {
            if (!hxName.isNullOrEmpty())
                ChatUtils.sendTextMessage("我们已经是好友啦！", hxName)
        }
        // A null no_reason is sent as "".
        HttpClientFactory.execute(service.rejectNewFriend(status, apply_id, no_reason
            ?: ""), success = { success() })
    }

    //获取双清除的状态
    fun getSortDeleteInfo(success: (List<AntiCheckItem>) -> Unit) {
        HttpClientFactory.execute(service.getSortDeleteInfo(), success = {
            success(it.data)
        })
    }

    //获取留言板信息
    fun getMessageList(user_id: String?, success: (MessageUser) -> Unit) {
        // A null user_id is sent as "".
        HttpClientFactory.execute(service.getMessageList(user_id ?: ""), success = {
            success(it.data)
        })
    }

    //获取用户日志列表
    fun getUserNoteList(user_id: String?, page: Int, success: (List<Note>) -> Unit) {
        // A null user_id makes no request and never calls success.
        user_id?.let {
            HttpClientFactory.execute(service.getUserNoteList(it, page), success = {
                success(it.data)
            })
        }
    }

    //根据id获取好友信息
    fun getNewFriendInfo(apply_id: Int?, success: (UserInfo) -> Unit) {
        // NewFriendInfoCallback supplies the UserInfo.
        HttpClientFactory.execute(service.getNewFriendInfo(apply_id), success = {
            NewFriendInfoCallback(success)(it)
        })
    }

    //获取日志详情
    fun getNoteDetail(id: Int?, success: (Note) -> Unit) {
        HttpClientFactory.execute(service.getNoteDetail(id), success = {
            success(it.data)
        })
    }

    /**
     * The service takes type before id, the reverse of this method's parameter order; sort may be
     * null.
     */
    fun getNoteComment(id: Int, type: Int, page: Int = 1, sort: Int?, success: (List<Comment>) -> Unit) {
        HttpClientFactory.execute(service.getNoteComment(type, id, page, sort), success = {
            success(it.data)
        })
    }

    //获取付费内容
    fun getPlazaConvention(type: Int, success: (String?) -> Unit) {
        // PlazaConventionCallback supplies the nullable text.
        HttpClientFactory.execute(service.getPlazaConvention(type), success = {
            PlazaConventionCallback(success)(it)
        })
    }

    //获取广场提示的打开关闭音乐和震动开关
    fun getPlazaTipSettings(success: (Boolean) -> Unit) {
        // Any failure reports true to success, so the switch reads as on when the setting can't be
        // loaded.
        HttpClientFactory.execute(service.getPlazaTipSettings(), failed = {
            success.invoke(true)
        }, success = {
            PlazaTipSettingsStatusCallback(success)(it)
        })
    }

    //设置广场提示的打开关闭音乐和震动开关
    fun setPlazaTipSettings(type: Int, success: () -> Unit) {
        // type is sent as given.
        HttpClientFactory.execute(service.setPlazaTipSettings(type), success = {
            success()
        })
    }

    //会员须知
    fun getMemberTip(success: (String) -> Unit) {
        HttpClientFactory.execute(service.getMemberTip(), success = {
            MemberTipCallback(success)(it)
        })
    }

    //获取消息通知列表
    fun getNotificationList(page: Int = 1, type: Int, success: (List<Notification>) -> Unit) {
        // page defaults to 1 but comes before type, so callers that omit page must pass type by
        // name.
        HttpClientFactory.execute(service.getNotificationList(page, type), success = {
            NotificationListCallback(success)(it)
        })
    }

    //清除通知记录
    fun clearNotification(type: Int, success: () -> Unit) {
        HttpClientFactory.execute(service.clearNotification(type), success = {
            success()
        })
    }

    //获取消息通知详情
    fun getNotificationDetail(id: Int?, success: (RichInfo) -> Unit) {
        HttpClientFactory.execute(service.getNotificationDetail(id), success = {
            success(it.data)
        })
    }

    //获取充值列表
    fun getRechargeInfo(success: (List<Recharge>) -> Unit) {
        // The list in data is forwarded; getPayInfo below returns the payment details for one
        // chosen item.
        HttpClientFactory.execute(service.getRechargeInfo(), success = {
            success(it.data)
        })
    }

    //获取充值的支付信息
    fun getPayInfo(id: String?, payType: Int, success: (PayInfo) -> Unit) {
        // id and payType pass straight through.
        HttpClientFactory.execute(service.getPayInfo(id, payType), success = {
            success(it.data)
        })
    }

    //获取充值记录
    fun getRechargeHistory(success: (List<RechargeHistory>) -> Unit) {
        HttpClientFactory.execute(service.getRechargeHistory(), success = {
            RechargeHistoryCallback(success)(it)
        })
    }

    //获取特权列表
    fun getVipPrivilegeList(type: Int, success: (List<VipPrivilege>) -> Unit) {
        // type picks the privilege list on the server side and is sent as given.
        HttpClientFactory.execute(service.getVipPrivilegeList(type), success = {
            success(it.data)
        })
    }

    //获取特权详情
    fun getVipPrivilegeDetail(id: Int?, success: (RichInfo) -> Unit) {
        HttpClientFactory.execute(service.getVipPrivilegeDetail(id), success = {
            success(it.data)
        })
    }

    //获取bevip的价格列表
    fun getVipPriceList(type: Int, success: (List<VipPrice>) -> Unit) {
        HttpClientFactory.execute(service.getVipPriceList(type), success = {
            success(it.data)
        })
    }

    //获取用户的bevip状况
    fun getUserVipStatus(success: (VipStatus) -> Unit) {
        // A failed response still reaches success when its data is a VipStatus. The success path
        // is the UserVipStatusCallback object itself, passed directly rather than wrapped in a
        // lambda.
        HttpClientFactory.execute(service.getUserVipStatus(), failed = {
            (it?.data as? VipStatus)?.let { status -> success(status) }
        }, success = UserVipStatusCallback(success))
    }

    //获取用户直接聊天的钱
    fun getDirectChatWord(callback: (String) -> Unit) {
        // DirectChatWordCallback supplies the text given to callback.
        HttpClientFactory.execute(service.getDirectChatWord(), success = {
            DirectChatWordCallback(callback)(it)
        })
    }

    //获取用户加推购买的钱
    fun getRecommendPriceList(success: (List<VipPrice>) -> Unit) {
        HttpClientFactory.execute(service.getRecommendPriceList(), success = {
            success(it.data)
        })
    }

    //获取推荐历史
    fun getRecommendHistoryList(page: Int, success: (List<RecomendHistory>) -> Unit) {
        HttpClientFactory.execute(service.getRecommendHistoryList(page), success = {
            success(it.data)
        })
    }

    //获取广场飘动式五星动画的持续时间与停留时间
    fun getRecommendAnimationTime(success: (Long) -> Unit) {
        // Any failure gives success a fixed 3000, so the animation still gets a duration.
        HttpClientFactory.execute(service.getRecommendAnimationTime(), failed = {
            success(3000)
        }, success = {
            RecommendAnimationTimeCallback(success)(it)
        })
    }

    //获取当前可用点赞数和当前可领点赞数  fake表示当前可用点赞数，free表示领取数
    fun getNiceNumberCount(success: (Map<String, String>) -> Unit) {
        // The data map is passed through unchanged.
        HttpClientFactory.execute(service.getNiceNumberCount(), success = {
            success(it.data)
        })
    }

    //获取点赞数
    fun getNiceNumber(success: (String) -> Unit) {
        HttpClientFactory.execute(service.getNiceNumber(), success = {
            NiceNumberCallback(success)(it)
        })
    }

    //获取解除存证的弹窗提示
    fun getUnbrigText(success: (String, String) -> Unit) {
        // success takes two strings; UnbrigTextCallback does the split.
        HttpClientFactory.execute(service.getUnbrigText(), success = {
            UnbrigTextCallback(success)(it)
        })
    }

    //获取解除存证前的提示
    fun getUnbrigBeforeText(success: (String) -> Unit) {
        HttpClientFactory.execute(service.getUnbrigBeforeText(), success = {
            UnbrigBeforeTextCallback(success)(it)
        })
    }

    //检查确认支付信息
    fun checkPayBrig(pay_password: String?, success: () -> Unit) {
        // pay_password is sent exactly as given.
        HttpClientFactory.execute(service.checkPayBrig(pay_password), success = {
            success()
        })
    }

    //付费解除存证
    fun getPayBrig(price: String?, success: (String) -> Unit) {
        HttpClientFactory.execute(service.getPayBrig(price), success = {
            PayBrigCallback(success)(it)
        })
    }

    //获取动态标识数量
    fun getRecommendCount(success: (Int) -> Unit) {
        // RecommendCountCallback supplies the Int.
        HttpClientFactory.execute(service.getRecommendCount(), success = {
            RecommendCountCallback(success)(it)
        })
    }

    //获取修改个人信息集合
    fun getEditUserData(success: (EditUserData) -> Unit) {
        HttpClientFactory.execute(service.getEditUserData(), success = {
            success(it.data)
        })
    }

    //获取类型和等级列表
    fun getProfessionalInfo(success: (ProfessionalInfo) -> Unit) {
        HttpClientFactory.execute(service.getProfessionalInfo(), success = {
            success(it.data)
        })
    }

    //修改职业
    fun changeProfession(id: String, success: () -> Unit) {
        // Like the other profile edits below, success receives nothing, and stored userInfo isn't
        // refreshed here.
        HttpClientFactory.execute(service.changeProfession(id), success = {
            success()
        })
    }

    //更换头像
    fun changePhoto(ids: String, success: () -> Unit) {
        HttpClientFactory.execute(service.changePhoto(ids), success = {
            success()
        })
    }

    //修改昵称
    fun changeNickname(nickname: String, success: () -> Unit) {
        HttpClientFactory.execute(service.changeNickname(nickname), success = {
            success()
        })
    }

    //修改宣言
    fun changeDeclaration(declaration: String?, success: () -> Unit) {
        HttpClientFactory.execute(service.changeDeclaration(declaration), success = {
            success()
        })
    }

    //修改性别
    fun changeSex(sex_id: String?, success: () -> Unit) {
        HttpClientFactory.execute(service.changeSex(sex_id), success = {
            success()
        })
    }

    //修改生日
    fun changeBirthday(birthday: String?, success: () -> Unit) {
        HttpClientFactory.execute(service.changeBirthday(birthday), success = {
            success()
        })
    }

    //修改类型或等级
    fun changeProfessional(professional_id: String?, success: () -> Unit) {
        HttpClientFactory.execute(service.changeProfessional(professional_id), success = {
            success()
        })
    }

    //修改属性
    fun changeAttribute(attribute_id: String?, degree: String?, success: () -> Unit) {
        HttpClientFactory.execute(service.changeAttribute(attribute_id, degree), success = {
            success()
        })
    }

    //修改身高
    fun changeHeight(height: String?, success: () -> Unit) {
        HttpClientFactory.execute(service.changeHeight(height), success = {
            success()
        })
    }

    //修改情感状态
    fun changeEmotion(id: String?, success: () -> Unit) {
        HttpClientFactory.execute(service.changeEmotion(id), success = {
            success()
        })
    }

    //修改体重
    fun changeWeight(weight: String?, success: () -> Unit) {
        HttpClientFactory.execute(service.changeWeight(weight), success = {
            success()
        })
    }

    //修改圈龄
    fun changeCircleAge(circle_age: String?, success: () -> Unit) {
        HttpClientFactory.execute(service.changeCircleAge(circle_age), success = {
            success()
        })
    }

    //修改性取向
    fun changeSexOrientation(sex_orientation_id: String?, success: () -> Unit) {
        HttpClientFactory.execute(service.changeSexOrientation(sex_orientation_id), success = {
            success()
        })
    }

    //修改月收入
    fun changeSalary(salary: String?, success: () -> Unit) {
        HttpClientFactory.execute(service.changeSalary(salary), success = {
            success()
        })
    }

    //修改最高学历
    fun changeEducation(education: String?, success: () -> Unit) {
        HttpClientFactory.execute(service.changeEducation(education), success = {
            success()
        })
    }

    //修改省份
    fun changeProvince(permanent: String, success: () -> Unit) {
        // permanent is non-null here, unlike the nullable values of the neighbouring edits.
        HttpClientFactory.execute(service.changeProvince(permanent), success = {
            success()
        })
    }

    //获取标签列表
    fun getAttributeTagList(success: (AttributeTagInfo) -> Unit) {
        HttpClientFactory.execute(service.getAttributeTagList(), success = {
            success(it.data)
        })
    }

    //修改标签
    fun changeLabel(xq_label: String, xg_label: String, success: () -> Unit) {
        // Both label strings go out in one request.
        HttpClientFactory.execute(service.changeLabel(xq_label, xg_label), success = {
            success()
        })
    }

    //获取省份列表
    fun getProvinceInfoList(success: (ProvinceInfoList) -> Unit) {
        HttpClientFactory.execute(service.getProvinceInfoList(), success = {
            success(it.data)
        })
    }

    //获取档案页积分详情
    fun getIntegralInfo(success: (IntegralInfo) -> Unit) {
        HttpClientFactory.execute(service.getIntegralInfo(), success = {
            success(it.data)
        })
    }

    //获取我的分享记录
    fun getShareHistory(type: Int, page: Int, success: (List<UserInfo>) -> Unit) {
        HttpClientFactory.execute(service.getShareHistory(type, page), success = {
            success(it.data)
        })
    }

    //积分兑换VIP汇率
    fun getIntegralExchangeVipRate(success: (Double) -> Unit) {
        // IntegralExchangeVipRateCallback supplies the Double rate.
        HttpClientFactory.execute(service.getIntegralExchangeVipRate(), success = {
            IntegralExchangeVipRateCallback(success)(it)
        })
    }

    //积分收支明细
    fun getIntegralDetailList(page: Int, success: (List<IntegralDetail>) -> Unit) {
        HttpClientFactory.execute(service.getIntegralDetailList(page), success = {
            success(it.data)
        })
    }

    //兑换VIP
    fun convertVip(integral: Int?, day: Int?, success: () -> Unit) {
        // integral and day are nullable and sent as given.
        HttpClientFactory.execute(service.convertVip(integral, day), success = {
            success()
        })
    }

    //购买VIP
    fun buyVip(type: Int?, vip_id: Int?, pay_type: Int?, success: (PayInfo) -> Unit) {
        // success gets the PayInfo from data for the payment step.
        HttpClientFactory.execute(service.buyVip(type, vip_id, pay_type), success = {
            success(it.data)
        })
    }

    //删除聊天界面消息
    fun deleteMessage(msg_id: Int?, success: () -> Unit) {
        // msg_id is nullable and sent as given.
        HttpClientFactory.execute(service.deleteMessage(msg_id), success = {
            success()
        })
    }


    //清空聊天历史记录
    fun chatHistory(user_id: String?) {
        // A null or empty user_id returns without a request; otherwise the result is ignored.
        if (user_id.isNullOrEmpty()) return
        HttpClientFactory.execute(service.chatHistory(user_id)) {

        }
    }

    //退出登录
    fun logout() {
        // Clears the stored user first, so any read of userInfo from here on sees null.
        userInfo = null
        // Ends the chat session through ChatUtils.
        ChatUtils.logout()
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-Activity
        // context, which the stored context may be.
        context.startActivity(Intent(context, LoginActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
        // Resets the reminder so the location-permission toast can show again after the next
        // login; disturbSettings is left as is.
        lastTime = 0
    }
}
