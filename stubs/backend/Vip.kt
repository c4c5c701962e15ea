// VIP and pay area of the server stand-in: membership privileges and prices, real-money orders (VIP, dog food)
// that the WeChat/Alipay stand-ins never pay, dog-food payments checked by pay password and balance, recommend
// cards and their use on a note, nice numbers, themes (backgrounds, bubbles, pendants, skins).
package backend

import com.cydaria.http.ErrorCode
import com.melnenix.chuyu.model.PayInfo
import com.melnenix.chuyu.model.RecomendHistory
import com.melnenix.chuyu.model.Recharge
import com.melnenix.chuyu.model.RechargeHistory
import com.melnenix.chuyu.model.RechargeHistoryInfo
import com.melnenix.chuyu.model.RichInfo
import com.melnenix.chuyu.model.Theme
import com.melnenix.chuyu.model.VipPrice
import com.melnenix.chuyu.model.VipPrivilege
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlin.random.Random

/** The server's catalogue: what members get and pay, dog-food packages, recommend-card offers, themes by kind. */
object Vip {
    val privileges = listOf(
        1 to VipPrivilege("每日可发2000字动态", 1, null, "长文动态"), 1 to VipPrivilege("修改资料无需审核提示", 2, null, "资料特权"),
        1 to VipPrivilege("专属靓号与个性主题", 3, null, "靓号主题"), 2 to VipPrivilege("每日可发5000字动态", 4, null, "超长动态"),
        2 to VipPrivilege("无需加好友直接聊天", 5, null, "直接聊天"), 2 to VipPrivilege("专属4位靓号与个性主题", 6, null, "尊贵靓号"),
    )
    val prices = listOf(
        1 to VipPrice(30, 1, "1个月", null, null, "连续包月可随时取消"), 1 to VipPrice(78, 2, "3个月", 90, 12, null),
        1 to VipPrice(268, 3, "12个月", 360, 92, null), 2 to VipPrice(68, 4, "1个月", null, null, null),
        2 to VipPrice(178, 5, "3个月", 204, 26, null), 2 to VipPrice(598, 6, "12个月", 816, 218, null),
    )
    val recharges = listOf(Recharge("60袋狗粮", "6", "1"), Recharge("300袋狗粮", "30", "2"), Recharge("980袋狗粮", "98", "3"))
    /** Recommend-card offers: id, cards, price in dog food. */
    val recommendOffers = listOf(Triple(1, 1, 30), Triple(2, 5, 120), Triple(3, 10, 200))
    val themes = (1..6).flatMap { kind -> (0..2).map { i -> Theme(kind * 100 + i, null, if (i == 0) 1 else 0, i, "${"背景 背景 气泡 挂件 语音 动态".split(" ")[kind - 1]}${i + 1}") } }
    /** The colour of each kind's pictures (kind 1 to 6), and the text colour of the chat bubbles. */
    val themeColours = listOf(0xF8BBD0, 0xBBDEFB, 0xC8E6C9, 0xFFE082, 0xD1C4E9, 0xB2DFDB)
    const val BUBBLE_TEXT = "#1B5E20"
    /** Growth points a member day earns by member level (none, VIP, SVIP), and a day without membership loses; the
     *  points each VIP level starts at, as VipLevelActivity lists them. */
    val growthADay = listOf(0, 10, 20)
    const val GROWTH_LOSS = 10
    val levels = listOf(0, 600, 1800, 3600, 6000, 10800, 32400, 46800, 100000)
    const val memberRules = "<p>开通会员即可享受会员特权，会员到期后特权失效；续费时有效期顺延。</p>"
    const val niceNumberRules = "<p>VIP可申请5位靓号，SVIP可申请4位靓号，每个账号限申请一次。</p>"
    const val recommendRules = "推荐卡可让你的动态在广场顶部推荐展示"
    /** Seconds a recommend banner stays on the square. */
    const val ANIMATION_SECONDS = 5
}

private val dayTime = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")

/** Takes [amount] dog food from the caller, who must send the pay password it set; [what] names it in the history. */
fun Call.payDogFood(amount: Int, what: String) {
    val password = user.payPassword ?: fail("您还未设置支付密码，请先设置", ErrorCode.ERROR_CODE_NOT_PAY_PASSS.code)
    if (this["pay_password"] != password) fail("支付密码错误")
    if (user.dogFood < amount) fail("狗粮不足，请先充值", ErrorCode.ERROR_CODE_FOOD_LOW.code)
    user.dogFood -= amount
    user.dogFoodRecords += Triple(LocalDate.now(), -amount, what)
}

/** The picture of theme [id]: a placeholder of its kind's colour. */
fun themeImage(id: Int) = placeholder("themes/$id.png", Vip.themeColours[id / 100 - 1])

/** The picture of the account's theme in use of [kind], if any. */
fun Account.themeInUse(kind: Int) = themes[kind]?.let { themeImage(it) }

/** Growth points up to today: each day before it counted as it was (a member's earning, or the loss), today's if a member. */
fun Account.growth(): Int {
    while (grownTo.isBefore(LocalDate.now())) {
        growth = (growth + if (vipExpire?.isAfter(grownTo) == true && vip > 0) Vip.growthADay[vip] else -Vip.GROWTH_LOSS).coerceAtLeast(0)
        grownTo = grownTo.plusDays(1)
    }
    return growth + Vip.growthADay[member()]
}

/** Badge kind of the term last bought: 0 by the month, 1 a year or more, 2 for ever (a hundred years). */
fun Account.levelType() = if (vipTerm >= 36500) 2 else if (vipTerm >= 365) 1 else 0

/** Badge level: the growth levels reached. */
fun Account.memberVal() = Vip.levels.count { it <= growth() }

/** Makes the account a member of at least [level] for [days] more. */
fun Account.addVipDays(level: Int, days: Long) {
    growth()
    vipTerm = days
    val from = vipExpire?.takeIf { member() > 0 } ?: LocalDate.now()
    vip = maxOf(member(), level)
    vipExpire = from.plusDays(days)
}

/** A real-money order for the pay stand-ins of [payType] (1 WeChat, 2 Alipay); none ever reports it paid. */
private fun order(payType: String?, what: String, yuan: Any?): PayInfo {
    if (payType != "1" && payType != "2") fail("请选择支付方式")
    val id = Backend.newToken()
    return PayInfo(null, null, id.take(16), "wx$id", "SUCCESS", "SUCCESS", "OK", "order=$id&subject=$what&total=$yuan", "${System.currentTimeMillis() / 1000}", "APP")
}

private fun <T> Call.paged(list: List<T>) =
    list.drop(((this["page"]?.toIntOrNull() ?: 1) - 1).coerceAtLeast(0) * (this["size"]?.toIntOrNull() ?: 10)).take(this["size"]?.toIntOrNull() ?: 10)

private fun theme(kind: String?, id: String?) = Vip.themes.find { "${it.id}" == id && "${it.id!! / 100}" == kind } ?: fail("装扮不存在")

val vipRoutes = mapOf<String, (Call) -> Any?>(
    "member/state" to { mapOf("content" to Vip.memberRules) },
    "get/privilege" to { c -> Vip.privileges.filter { "${it.first}" == c["type"] }.map { it.second } },
    "privilege/detail" to { c -> Vip.privileges.map { it.second }.find { "${it.id}" == c["id"] }?.let { RichInfo(it.desc, it.title) } ?: fail("特权不存在") },
    "vip" to { c -> Vip.prices.filter { "${it.first}" == c["type"] }.map { it.second } },
    "buy/member" to { c ->
        val price = Vip.prices.find { "${it.first}" == c["type"] && "${it.second.id}" == c["vip_id"] }?.second ?: fail("请选择套餐")
        order(c["pay_type"], "会员${price.month}", price.current_price)
    },
    "dog/food" to { Vip.recharges },
    "pay" to { c ->
        val recharge = Vip.recharges.find { it.id == c["id"] } ?: fail("请选择充值金额")
        order(c["type"], recharge.good_name!!, recharge.money)
    },
    "user/history" to { c ->
        RechargeHistoryInfo(c.user.dogFoodRecords.reversed().map { (day, n, what) -> RechargeHistory(day.toString(), what, if (n > 0) "+$n" else "$n") })
    },
    "pay/confirm" to { c -> c.user.payPassword ?: fail("您还未设置支付密码，请先设置", ErrorCode.ERROR_CODE_NOT_PAY_PASSS.code); null },
    "self/recommend" to { c -> mapOf("recommend_card" to "${c.user.recommendCards}") },
    "recommend/write" to { mapOf("recommend_write" to Vip.recommendRules) },
    "get/recommend" to { Vip.recommendOffers.map { (id, cards, price) -> VipPrice(price, id, "购买${cards}张") } },
    "buy/recommend" to { c ->
        val (id, cards, price) = Vip.recommendOffers.find { "${it.first}" == c["recommend_id"] } ?: fail("请选择购买数量")
        c.payDogFood(price, "购买推荐卡${cards}张")
        c.user.recommendCards += cards
        c.user.recommendBuys += RecomendHistory(LocalDateTime.now().format(dayTime), cards, "狗粮", "$price")
        c.msg = "支付成功"
        PayInfo(result_code = "SUCCESS", return_msg = "推荐卡$id")
    },
    "best" to { c ->
        if (c["type"] != "1") ((squareRoutes + commentsRoutes)["best"] ?: fail("暂不支持")).invoke(c)
        else {
            val note = Notes.get(c["id"])
            if (c.user.recommendCards <= 0) fail("推荐卡不足，请先购买")
            c.user.recommendCards--
            note.is_recommend = c.user.user.user_id
            c.msg = "推荐卡使用成功"
            null
        }
    },
    "animation/time" to { mapOf("animation_time" to Vip.ANIMATION_SECONDS) },
    "buy/record" to { c -> c.paged(c.user.recommendBuys.reversed()) },
    "use/record" to { c -> mapOf("num" to "${Notes.all.count { it.is_recommend == c.user.user.user_id }}") },
    "get/nums" to { c ->
        val member = c.user.member()
        val taken = Backend.accounts.count { (if (member > 1) it.user.four_num else it.user.five_num) != null }
        mapOf("member_status" to "$member", "num" to "${(if (member > 1) 9000 else 90000) - taken}")
    },
    "get/num" to { c ->
        val u = c.user.user
        if (c.user.member() <= 0) fail("您还不是会员，暂时无法使用该功能！")
        if (u.four_num != null || u.five_num != null) fail("您已获取靓号")
        val four = c.user.member() > 1
        val taken = Backend.accounts.mapNotNull { if (four) it.user.four_num else it.user.five_num }.toSet()
        val num = generateSequence { "${if (four) Random.nextInt(1000, 10000) else Random.nextInt(10000, 100000)}" }.first { it !in taken }
        if (four) u.four_num = num else u.five_num = num
        mapOf("num" to num)
    },
    "pendant/goods" to { c ->
        Vip.themes.filter { "${it.id!! / 100}" == c["cate_id"] }.map { it.copy(image = themeImage(it.id!!), is_use = if (c.user.themes[it.id!! / 100] == it.id) 1 else 0) }
    },
    "get/pendant" to { c -> c["type"]?.toIntOrNull()?.let { c.user.themeInUse(it) }?.let { mapOf("img_url" to it) } ?: emptyMap<String, String>() },
    "use/pendant" to { c ->
        val theme = theme(c["cate_id"], c["pendant_id"])
        if (c.user.member() < theme.member!!) fail(if (theme.member == 2) "该装扮仅限SVIP使用" else "该装扮仅限VIP使用")
        c.user.themes[theme.id!! / 100] = theme.id!!
        c.msg = "使用成功"
        null
    },
    "cancel/use" to { c ->
        val theme = theme(c["cate_id"], c["pendant_id"])
        if (c.user.themes[theme.id!! / 100] != theme.id) fail("未使用该装扮")
        c.user.themes.remove(theme.id!! / 100)
        c.msg = "已取消使用"
        null
    },
)
