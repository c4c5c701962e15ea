// Edit-my-profile area of the server stand-in: each field's change (non-members change nickname, sex, birthday,
// declaration and attribute once a calendar month, after a warning tip), the pick lists, resident provinces,
// profession, tags, the photo album (verified users only), and real-person verification, paid in dog food.
package backend

import com.cydaria.http.ErrorCode
import com.melnenix.chuyu.model.AlbumInfo
import com.melnenix.chuyu.model.ArtRichInfo
import com.melnenix.chuyu.model.AttributeTagInfo
import com.melnenix.chuyu.model.IdentityVerifyBean
import com.melnenix.chuyu.model.ProfessionalInfo
import com.melnenix.chuyu.model.ProvinceInfoList
import com.melnenix.chuyu.model.RichInfo
import com.melnenix.chuyu.model.UserInfo
import com.melnenix.chuyu.model.ValueData
import java.time.LocalDate
import java.time.YearMonth

val sexOrientations = options("异性恋", "同性恋", "双性恋", "不确定")
val circleAges = options("1年以下", "1-3年", "3-5年", "5年以上")
val heights = options("150cm以下", "150-160cm", "160-170cm", "170-180cm", "180cm以上")
val weights = options("45kg以下", "45-55kg", "55-65kg", "65-75kg", "75kg以上")
val salaries = options("3千以下", "3千-5千", "5千-1万", "1万-2万", "2万以上")
val xuelis = options("高中及以下", "大专", "本科", "硕士", "博士")
val professionals = options("学生", "IT/互联网", "金融", "教育", "医疗", "自由职业", "其他")
val interests = options("旅行", "音乐", "电影", "读书", "健身", "摄影", "美食", "游戏")
val characters = options("温柔", "开朗", "安静", "幽默", "理性", "感性")
const val LABEL_LIMIT = 5
const val PROVINCE_LIMIT = 3
const val PHOTO_LIMIT = 5
/** Album changes a non-member makes a calendar month. */
const val PHOTO_EDITS = 3
/** Dog food a real-person verification costs. */
const val AUTH_COST = 20
val authArticles = mapOf(
    "1" to RichInfo("<p>实人认证通过人脸比对确认你是资料中的本人，认证后资料页显示认证标识，并可上传交友相册。</p>", "什么是实人认证"),
    "2" to RichInfo("<p>认证费用在申请认证后扣除；请在光线充足处正对镜头完成检测。</p>", "认证须知"),
)

/** Fields a non-member changes once a month, by the type edit/tip names them with. */
private val tipFields = mapOf("1" to "昵称", "2" to "生日", "3" to "属性", "4" to "交友宣言")

/** The item of this list whose [by] is [key], or a failure. */
private fun List<ValueData>.item(key: String?, by: (ValueData) -> String? = { it.id }) = find { by(it) == key } ?: fail("选项不存在")

/** Fails when a non-member already changed [field] this month. */
private fun Call.once(field: String) {
    if (user.member() == 0 && user.edits[field] == YearMonth.now()) fail("本月已修改过$field，开通会员可随时修改")
}

/** Changes the profile by [change]; [field], when named, counts against a non-member's monthly change. */
private fun Call.edit(field: String? = null, change: UserInfo.() -> Unit): Any? {
    field?.let { once(it) }
    user.user.change()
    if (field != null && user.member() == 0) user.edits[field] = YearMonth.now()
    return null
}

private fun Call.ids(name: String) = this[name].orEmpty().split(",").filter { it.isNotBlank() }

private fun Account.photoEditsLeft() = PHOTO_EDITS - photoEdits.count { YearMonth.from(it) == YearMonth.now() }

val profileEditRoutes = mapOf<String, (Call) -> Any?>(
    "modify/avatar" to { c -> c.edit { avatar_url = c.need("image") } },
    "edit/tip" to { c ->
        val field = tipFields[c["type"]] ?: fail("参数错误")
        c.once(field)
        val value = if (c["type"] == "3") attributes.item(c["attribute_id"]).value else c["content"]
        mapOf("tip" to "非会员每月只能修改一次$field，确定修改为“$value”吗？开通会员可随时修改。")
    },
    "edit/sex/tip" to { c ->
        c.once("性别")
        mapOf("tip" to "非会员每月只能修改一次性别，确定修改为“${sexes.item(c["sex_id"]).value}”吗？开通会员可随时修改。")
    },
    "user/editNickName" to { c -> c.edit("昵称") { nick = c["nick_name"]?.takeIf { it.isNotBlank() } ?: fail("昵称不能为空") } },
    "user/editSex" to { c -> c.edit("性别") { sex = sexes.item(c["sex_id"]).value } },
    "user/editBirthday" to { c -> c.edit("生日") { c.user.birthday = LocalDate.parse(c.need("birthday")).toString() } },
    "user/editDeclaration" to { c -> c.edit("交友宣言") { declaration = c["declaration"]?.takeIf { it.isNotBlank() } ?: fail("交友宣言不能为空") } },
    "user/editAttribute" to { c -> c.edit("属性") { attribute = attributes.item(c["attribute_id"]).value; degree = c["degree"] } },
    "edit/emotion" to { c -> c.edit { emotion = emotions.item(c["emotion_id"]).value } },
    "user/editSexOrientation" to { c -> c.edit { sex_orientation = sexOrientations.item(c["sex_orientation_id"]).value } },
    "user/editCircleAge" to { c -> c.edit { circle_age = circleAges.item(c["circle_age"]) { it.value }.value } },
    "user/editHeight" to { c -> c.edit { height = heights.item(c["height"]) { it.value }.value } },
    "user/editWeight" to { c -> c.edit { weight = weights.item(c["weight"]) { it.value }.value } },
    "user/editMonPay" to { c -> c.edit { mon_pay = salaries.item(c["mon_pay"]) { it.value }.value } },
    "user/editXueLi" to { c -> c.edit { xue_li = xuelis.item(c["xue_li"]).value } },
    "user/getPermanent" to { c -> ProvinceInfoList(c.user.user.permanent, PROVINCE_LIMIT, provinces) },
    "user/editPermanent" to { c ->
        val ids = c.ids("permanent")
        if (ids.isEmpty()) fail("请选择常驻省份")
        if (ids.size > PROVINCE_LIMIT) fail("最多选择${PROVINCE_LIMIT}个省份")
        if (ids.toSet().size < ids.size) fail("省份不能重复")
        c.edit { permanent = ids.map { provinces.item(it) } }
    },
    "user/getProfessional" to { c ->
        val mine = professionals.find { it.value == c.user.user.professional }
        ProfessionalInfo(mine?.id, mine?.value, professionals)
    },
    "user/editProfessional" to { c -> c.edit { professional = professionals.item(c.need("professional_id")).value } },
    "user/getLabel" to { c -> c.user.user.run { AttributeTagInfo(LABEL_LIMIT, xg_label, characters, interests, xq_label) } },
    "user/editLabel" to { c ->
        val xq = c.ids("xq_label").map { interests.item(it) }
        val xg = c.ids("xg_label").map { characters.item(it) }
        if (xq.size + xg.size > LABEL_LIMIT) fail("最多选择${LABEL_LIMIT}个标签")
        c.edit { xq_label = xq.distinct(); xg_label = xg.distinct() }
    },
    "user/getMePhoto" to { c -> AlbumInfo(c.user.photoEditsLeft(), null, c.user.user.photo, PHOTO_LIMIT, c.user.albumStatus) },
    "user/prompt" to { c -> mapOf("content" to (Backend.prompts[c["id"]?.toIntOrNull()]?.content ?: fail("内容不存在"))) },
    "user/editPhoto" to { c ->
        val urls = c.ids("photo_ids")
        when {
            c.user.user.is_authentication != 1 -> fail("为保证用户的真实性和严肃性,仅限认证用户上传照片!")
            c.user.albumStatus != 1 -> fail("相册审核中，请稍后再修改")
            urls.isEmpty() -> fail("请上传相片后提交")
            urls.size > PHOTO_LIMIT -> fail("最多上传${PHOTO_LIMIT}张照片")
            c.user.member() == 0 && c.user.photoEditsLeft() <= 0 -> fail("本月相册修改次数已用完，开通会员可随时修改")
        }
        if (c.user.member() == 0) c.user.photoEdits += LocalDate.now()
        c.edit { photo = urls.map { ValueData(it) } }
    },
    "user/delPhoto" to { c -> c.edit { photo = emptyList() } },
    "auth/authenticated" to { c -> mapOf("is_authentication" to "${c.user.user.is_authentication ?: 0}") },
    "auth/authArtTitle" to { c ->
        IdentityVerifyBean().apply {
            is_authentication = "${c.user.user.is_authentication ?: 0}"
            dog_food = "$AUTH_COST"
            is_pay_pwd = if (c.user.payPassword != null) "1" else "0"
            art_list = authArticles.map { (id, article) -> IdentityVerifyBean.ArtListBean().apply { art_id = id; title = article.title!! } }.toMutableList()
        }
    },
    "auth/authArtInfo" to { c -> ArtRichInfo(authArticles[c["id"]] ?: fail("内容不存在")) },
    "auth/continueAuth" to { c ->
        when {
            c.user.user.is_authentication == 1 -> fail("您已通过实人认证")
            c.user.payPassword == null -> fail("请先设置支付密码", ErrorCode.ERROR_CODE_NOT_PAY_PASSS.code)
            c.user.dogFood < AUTH_COST -> fail("狗粮不足，实人认证需要${AUTH_COST}袋狗粮", ErrorCode.ERROR_CODE_FOOD_LOW.code)
        }
        null
    },
    "auth/ocrToken" to { c ->
        if (c.user.dogFood < AUTH_COST) fail("狗粮不足，实人认证需要${AUTH_COST}袋狗粮", ErrorCode.ERROR_CODE_FOOD_LOW.code)
        c.user.dogFood -= AUTH_COST
        c.user.authToken = Backend.newToken()
        mapOf("token" to c.user.authToken)
    },
    "auth/getStatus" to { c ->
        c.user.authToken ?: fail("请先申请认证")
        // No verification service answers here for the token's face check, so no one is found verified.
        c.msg = "认证未通过，请重新认证"
        null
    },
)
