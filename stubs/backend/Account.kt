// Account area of the server stand-in: welcome ad, SMS codes, sign-up, log-in, password reset, agreement text.
package backend

import com.cydaria.http.ErrorCode
import com.melnenix.chuyu.model.HarassmentConfig
import com.melnenix.chuyu.model.MessageSettings
import com.melnenix.chuyu.model.Note
import com.melnenix.chuyu.model.Question
import com.melnenix.chuyu.model.Report
import com.melnenix.chuyu.model.UserInfo
import com.melnenix.chuyu.model.UserParent
import java.net.URLEncoder
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.Period
import kotlin.random.Random

/** An account: [user] holds the profile as the app reads it; the rest is the server's own. */
class Account(var phone: String, var password: String, val user: UserInfo) {
    var birthday: String? = null
    /** Member level (1 VIP, 2 SVIP), counted until [vipExpire]. */
    var vip = 0
    var vipExpire: LocalDate? = null
    /** Days of the membership last bought; growth points of membership, the days before [grownTo] counted (Vip.kt). */
    var vipTerm = 0L
    var growth = 0
    var grownTo: LocalDate = LocalDate.now()
    var dogFood = 0
    var payPassword: String? = null
    /** Dog food paid or got (date, amount: negative when spent, with what for), the through-train ticket's
     *  price a day and last day, invite points and who invited this account, recommend cards, themes in use by kind. */
    val dogFoodRecords = mutableListOf<Triple<LocalDate, Int, String>>()
    var ticketPrice = 0
    var ticketEnd: LocalDate? = null
    var integral = 0
    val integralRecords = mutableListOf<com.melnenix.chuyu.model.IntegralDetail>()
    var inviter: Account? = null
    var recommendCards = 0
    val recommendBuys = mutableListOf<com.melnenix.chuyu.model.RecomendHistory>()
    val themes = mutableMapOf<Int, Int>()
    /** The month a non-member last changed each once-a-month field (by its name), the days of album changes,
     *  the album's review status (1 none pending), the token of the real-person verification applied for. */
    val edits = mutableMapOf<String, java.time.YearMonth>()
    val photoEdits = mutableListOf<LocalDate>()
    var albumStatus = 1
    var authToken: String? = null
    /** IM names whose messages this account muted. */
    val disturb = mutableSetOf<String>()
    /** The old phone's code was checked (setup/phoneNextStep): a new phone may be bound. */
    var phoneChecked = false
    var messageSettings = MessageSettings(restTimeStart = "23:00", restTimeEnd = "07:00")
    /** Who may add this account as a friend, and how (nothing asked at first). */
    var harassment = HarassmentConfig(0, 0, 0, 0, mutableListOf(), 0, 0, null, 0, mutableListOf())
    val feedback = mutableListOf<String>()
    /** Friends (each holds the other), requests to befriend this account, accounts it blacklisted, its friend groups. */
    val friends = mutableSetOf<Account>()
    val friendRequests = mutableListOf<FriendRequest>()
    val blacklist = mutableSetOf<Account>()
    val groups = mutableListOf<FriendGroup>()
    /** When it sent each friend request (the daily cap counts them), its remark names of friends by user id,
     *  who viewed its profile last when (by user id), the reports it made. */
    val requestTimes = mutableListOf<LocalDateTime>()
    val remarks = mutableMapOf<String, String>()
    val viewers = linkedMapOf<String, LocalDateTime>()
    val reports = mutableListOf<Report>()
    /** The "my life" hub's badges, and whether it sits in the confinement room. */
    val badge = com.melnenix.chuyu.model.LifeBadge()
    var confined = false
    /** The square: its drafts, the notes it collected, the day until which the posting convention stays hidden. */
    val drafts = mutableListOf<Note>()
    val collects = mutableListOf<Note>()
    var tipHiddenUntil: LocalDate? = null
    /** Chat records the app saved, when it last opened each chat (by user id), pinned chats (user ids), the roaming
     *  level (0 off, 1 two years, 2 for ever), its official mail and system notices, its sticker groups. */
    val chats = mutableListOf<ChatRecord>()
    val chatOpened = mutableMapOf<String, java.util.Date>()
    val sticks = mutableSetOf<String>()
    var wander = 0
    val notices = mutableListOf<Notice>()
    val stickers = mutableListOf<com.cydaria.http.EmojiGroup>()

    fun member() = if (vipExpire?.isAfter(LocalDate.now()) == true) vip else 0

    /** [user] with the values that follow from the state. */
    fun info() = user.apply {
        age = birthday?.let { "${Period.between(LocalDate.parse(it), LocalDate.now()).years}岁" }
        dog_food = dogFood
        member_status = member()
        home_back = themeInUse(1); center_back = themeInUse(2); avatar_pendant = themeInUse(4)
        bubble = themeInUse(3)?.let { mapOf("and_left" to it, "and_right" to it, "left_color" to Vip.BUBBLE_TEXT, "right_color" to Vip.BUBBLE_TEXT) }
        // A member's badge, as member/info computes it.
        level_type = levelType().takeIf { member_status > 0 }
        member_val = memberVal().takeIf { member_status > 0 }
    }
}

/** A request from [from] to befriend the account holding it: its greeting and the answers to that account's questions. */
class FriendRequest(val from: Account, val remark: String? = null, val answers: List<Question>? = null) {
    val id = ++lastRequest
    private companion object { var lastRequest = 0 }
}

/** A friend group of its owner's friends. */
class FriendGroup(var name: String, val members: MutableSet<Account> = mutableSetOf()) {
    val id = ++lastGroup
    private companion object { var lastGroup = 0 }
}

/** The nickname as people typed it; the app URL-decodes what it gets, so it is kept encoded. */
var UserParent.nick: String?
    get() = getNick_name()
    set(value) = setNick_name(value?.let { URLEncoder.encode(it, "UTF-8") })

private fun byPhone(phone: String) = Backend.accounts.find { it.phone == phone }

/** Uses up the last code texted to [phone], which the request must carry as `code`. */
fun Call.checkCode(phone: String) {
    if (Backend.smsCodes[phone] != this["code"]) fail("验证码错误")
    Backend.smsCodes.remove(phone)
}

/** The phone whose last texted code the request carries; the code is used up. */
private fun Call.checkedPhone() = need("phone").also { checkCode(it) }

val accountRoutes = mapOf<String, (Call) -> Any?>(
    "start" to { Backend.welcome },
    "send/sms" to { c ->
        val phone = c.need("phone")
        when (c["is_type"]) {
            "1", "4" -> if (byPhone(phone) != null) fail("该手机号已注册")
            "7" -> byPhone(phone) ?: fail("账号不存在", ErrorCode.ERROR_CODE_ACCOUNT.code)
        }
        Backend.smsCodes[phone] = "%06d".format(Random.nextInt(1000000))
        println("backend: SMS code ${Backend.smsCodes[phone]} to $phone (is_type ${c["is_type"]})")
        null
    },
    "reg" to { c ->
        val phone = c.checkedPhone()
        if (byPhone(phone) != null) fail("该手机号已注册")
        c.msg = "注册成功"
        Backend.newAccount(phone, c.need("password")).info()
    },
    "login" to { c ->
        val account = Backend.accounts.find { c["account"] == it.phone || c["account"] == it.user.fm_num }
            ?: fail("账号不存在", ErrorCode.ERROR_CODE_ACCOUNT.code)
        if (account.password != c["password"]) fail("密码错误")
        account.user.token = Backend.newToken()
        c.msg = "登录成功"
        account.info()
    },
    "forget" to { c ->
        val account = byPhone(c.checkedPhone()) ?: fail("账号不存在", ErrorCode.ERROR_CODE_ACCOUNT.code)
        account.password = c.need("password")
        c.msg = "密码已重置"
        null
    },
    "prompt" to { c -> Backend.prompts[c["id"]?.toIntOrNull()] ?: fail("内容不存在") },
)
