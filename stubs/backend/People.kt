// People area of the server stand-in: the home list and its filter, banner, searches, profiles of others,
// friend requests, remarks, deleting, blocking, reports, who viewed whom, the direct-chat notice.
package backend

import com.cydaria.http.ErrorCode
import com.melnenix.chuyu.model.AwardCard
import com.melnenix.chuyu.model.BannerInfo
import com.melnenix.chuyu.model.Question
import com.melnenix.chuyu.model.Report
import com.melnenix.chuyu.model.SearchUser
import com.melnenix.chuyu.model.SortData
import com.melnenix.chuyu.model.UserInfo
import com.melnenix.chuyu.model.ValueData
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.Period
import java.time.format.DateTimeFormatter

/** Friend requests an account may send a day, and may have waiting for an answer. */
const val REQUESTS_A_DAY = 10
const val REQUESTS_WAITING = 30

private val timeFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")

private val photoOptions = listOf(ValueData("有照片", "1"), ValueData("无照片", "2"))
private val identificationOptions = listOf(ValueData("已认证", "1"), ValueData("未认证", "2"))

/** The image of [a]'s invite code on the invite card: a placeholder. */
fun inviteCode(a: Account) = placeholder("invites/${a.user.user_id}.png", 0x212121)

private fun byId(id: String?) = Backend.accounts.find { it.user.user_id == id } ?: fail("用户不存在")

/** [account]'s profile as this account sees it: a copy without its token and IM password, with the relation and the remark. */
fun Account.sees(account: Account): UserInfo = Backend.gson.fromJson(Backend.gson.toJson(account.info()), UserInfo::class.java).apply {
    token = null
    hx_psd = null
    is_friend = if (account in friends) 1 else 2
    remark = remarks[user_id].takeIf { is_friend == 1 }
}

/** Accounts [viewer] may meet: profiles done, not the viewer, nobody either of them blocked. */
private fun others(viewer: Account) = Backend.accounts.filter {
    it !== viewer && it.user.is_information == 1 && it !in viewer.blacklist && viewer !in it.blacklist
}

private fun Call.page(list: List<UserInfo>, size: String = "pagesize") = SearchUser(
    list.drop(((this["page"]?.toIntOrNull() ?: 1) - 1).coerceAtLeast(0) * (this[size]?.toIntOrNull() ?: 10))
        .take(this[size]?.toIntOrNull() ?: 10), list.size, null, null
)

private fun String?.given() = this?.takeIf { it.isNotBlank() }

/** Whether the span [from, to) meets the request's min_[name]..max_[name], bounds left blank holding. */
private fun Call.inRange(name: String, span: Pair<Double, Double>?): Boolean {
    val min = this["min_$name"].given()?.toDoubleOrNull()
    val max = this["max_$name"].given()?.toDoubleOrNull()
    if (min == null && max == null) return true
    return span != null && (min == null || span.second > min) && (max == null || span.first <= max)
}

/** What a pick-list option of the profile editor spans: "150-160cm", "5千-1万" (in thousands), "180cm以上", "1年以下". */
private fun span(option: String?): Pair<Double, Double>? {
    val n = Regex("""([\d.]+)(万)?""").findAll(option ?: return null).map { it.groupValues[1].toDouble() * if (it.groupValues[2] == "万") 10 else 1 }.toList()
    if (n.isEmpty()) return null
    return (if ("以下" in option) Double.NEGATIVE_INFINITY else n.first()) to (if ("以上" in option) Double.POSITIVE_INFINITY else n.last())
}

/** Whether the request's [field] names no option of [options], or one (of its comma-separated ids) the profile [has]. */
private fun Call.picked(field: String, options: List<ValueData>, has: (ValueData) -> Boolean) =
    this[field].given()?.split(",")?.let { ids -> options.filter { it.id in ids }.any(has) } ?: true

val peopleRoutes = mapOf<String, (Call) -> Any?>(
    "index/screening" to { c ->
        c.page(others(c.user).filter { a ->
            val u = a.info()
            (c["sex_id"].given() == null || u.sex == sexes.find { it.id == c["sex_id"] }?.value) &&
                    (c["attribute_id"].given() == null || u.attribute == attributes.find { it.id == c["attribute_id"] }?.value) &&
                    (c["degree"].given() in listOf(null, "不限") || u.degree == c["degree"]) &&
                    (c["location"].given() == null || u.permanent.orEmpty().any { it.id == c["location"] }) &&
                    (c["havephoto_id"].given() == null || (c["havephoto_id"] == "1") == !u.photo.isNullOrEmpty()) &&
                    (c["identification_id"].given() == null || (c["identification_id"] == "1") == (u.is_authentication == 1)) &&
                    c.inRange("age", a.birthday?.let { Period.between(LocalDate.parse(it), LocalDate.now()).years.toDouble() }?.let { it to it + 1 }) &&
                    c.inRange("height", span(u.height)) && c.inRange("weight", span(u.weight)) &&
                    c.inRange("circle_age", span(u.circle_age)) && c.inRange("mon_pay", span(u.mon_pay)) &&
                    c.picked("sex_orientation_id", sexOrientations) { it.value == u.sex_orientation } && c.picked("xueli", xuelis) { it.value == u.xue_li } &&
                    c.picked("professional_id", professionals) { it.value == u.professional } &&
                    c.picked("xqlabel_id", interests) { it in u.xq_label.orEmpty() } && c.picked("xglabel_id", characters) { it in u.xg_label.orEmpty() }
        }.map { c.user.sees(it) })
    },
    "index/screeningInfo" to {
        SortData(attributes, photoOptions, identificationOptions, provinces, professionals, sexes, sexOrientations, characters, interests, xuelis)
    },
    "banner" to { BannerInfo(Backend.banners, null) },
    "index/searchUser" to { c ->
        val keyword = c["keyword"].given() ?: fail("请输入搜索内容")
        c.page(others(c.user).filter { keyword in it.user.getNick_name().orEmpty() || keyword == it.user.fm_num }.map { c.user.sees(it) })
    },
    "search/friend" to { c ->
        val keyword = c["keyword"].given() ?: fail("请输入搜索内容")
        c.page(c.user.shownFriends.map { c.user.sees(it) }
            .filter { keyword in it.getNick_name().orEmpty() || keyword in it.remark.orEmpty() }, "size")
    },
    "look/other" to { c ->
        val other = byId(c["user_id"])
        if (c.user in other.blacklist) fail("对方已将你加入黑名单，无法查看主页")
        if (other !== c.user) { other.viewers -= c.user.user.user_id!!; other.viewers[c.user.user.user_id!!] = LocalDateTime.now() }
        c.user.sees(other)
    },
    "award/invite" to { c ->
        AwardCard(fm_num = c.user.user.fm_num?.toIntOrNull(), image = inviteCode(c.user), url = "http://127.0.0.1:${Backend.PORT}/invite?fm_num=${c.user.user.fm_num}",
            one_write = World.rules["invite_one"], two_write = World.rules["invite_two"]).apply { nick = c.user.user.nick; avatar_url = c.user.user.avatar_url }
    },
    "index/userHarassment" to { c -> byId(c["user_id"]).harassment },
    "friend/add" to { c ->
        val other = byId(c["user_id"])
        val me = c.user
        val rules = other.harassment
        when {
            other === me -> fail("不能添加自己为好友")
            other in me.friends -> fail("你们已经是好友了")
            me in other.blacklist -> fail("对方拒绝接收你的好友申请")
        }
        if (me.requestTimes.count { it.toLocalDate() == LocalDate.now() } >= REQUESTS_A_DAY)
            fail("今日好友申请已达上限，明天再来吧", ErrorCode.ERROR_CODE_FRIEND_DAY.code)
        if (Backend.accounts.sumOf { a -> a.friendRequests.count { it.from === me } } >= REQUESTS_WAITING)
            fail("等待对方通过的好友申请已达上限", ErrorCode.ERROR_CODE_FRIEND_TOTAL.code)
        val replies = c["reply_str"].given()?.split(",").orEmpty()
        val straight = when {
            c["cipher_open"] == "1" -> (rules.cipher_open == 1 && c["cipher_str"] == rules.cipher_str).also { if (!it) fail("暗号不正确") }
            c["question_open"] == "1" -> if (rules.question_open == 1 && replies.size == rules.question_str.orEmpty().size) false else fail("请回答对方的全部问题")
            c["remark"].given() != null -> if (rules.is_verification == 1) false else fail("对方未开启验证消息")
            else -> if (rules.is_verification == 1 || rules.question_open == 1 || rules.cipher_open == 1) fail("对方需要验证才能添加") else true
        }
        me.requestTimes += LocalDateTime.now()
        if (straight) {
            me.befriend(other)
            notify(other, 10003, "好友通知", "${me.user.nick}添加你为好友")
        } else {
            other.friendRequests.removeAll { it.from === me }
            other.requestFriend(me, c["remark"].given(), rules.question_str?.takeIf { c["question_open"] == "1" }?.mapIndexed { i, q -> Question(q, replies[i]) })
        }
        c.msg = if (straight) "添加好友成功" else "好友申请已发送"
        null
    },
    "index/setName" to { c ->
        val other = byId(c["user_id"])
        if (other !in c.user.friends) fail("只能给好友设置备注名")
        val name = c["name"].orEmpty().trim()
        if (name.length > 7) fail("备注名最多7个字")
        if (name.isEmpty()) c.user.remarks -= other.user.user_id!! else c.user.remarks[other.user.user_id!!] = name
        c.user.sees(other)
    },
    "black/add" to { c ->
        val other = byId(c["user_id"])
        if (other === c.user) fail("不能拉黑自己")
        c.user.blacklist += other
        c.msg = "已加入黑名单"
        null
    },
    "report" to { c ->
        val other = byId(c["user_id"])
        c.user.reports += Report(other.user.getNick_name(), other.user.avatar_url, c["content"].orEmpty(), LocalDateTime.now().format(timeFormat),
            c["img_ids"].given(), 0, 3, null, other.user.user_id)
        c.msg = "您的举报我们已经收到，会尽快处理"
        null
    },
    "who/look/me" to { c ->
        c.page(c.user.viewers.entries.reversed().mapNotNull { (id, time) ->
            others(c.user).find { it.user.user_id == id }?.let { c.user.sees(it).apply { add_time = time.format(timeFormat) } }
        })
    },
    "me/look/who" to { c ->
        val id = c.user.user.user_id
        c.page(others(c.user).filter { id in it.viewers }.sortedByDescending { it.viewers[id] }
            .map { c.user.sees(it).apply { add_time = it.viewers[id]?.format(timeFormat) } })
    },
    "direct/desc" to { mapOf("svip_desc" to "开通SVIP后可与未加好友的用户直接聊天") },
)
