// World area of the server stand-in: the world list of through-train ticket holders, the spending and level
// rankings, tickets bought with dog food, city friends, the black house, invite points exchanged for VIP days.
package backend

import com.google.gson.reflect.TypeToken
import com.melnenix.chuyu.model.BannerInfo
import com.melnenix.chuyu.model.IntegralDetail
import com.melnenix.chuyu.model.IntegralInfo
import com.melnenix.chuyu.model.RichInfo
import com.melnenix.chuyu.model.SearchUser
import com.melnenix.chuyu.model.Shuffling
import com.melnenix.chuyu.model.Sum
import com.melnenix.chuyu.model.Ticket
import com.melnenix.chuyu.model.WorldRankText
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

/** Lowest ticket price a day, and VIP days a point is worth. */
const val TICKET_MIN = 10
const val POINT_DAYS = 0.1

object World {
    /** The through-train screen's banners. */
    val banners = mutableListOf<Shuffling>()
    val rules = mapOf(
        "level" to "等级榜按用户等级排名，等级越高排名越靠前。",
        "rank" to "<p>消费榜按所选时段内消费的狗粮排名，昨日前三名于次日公布。</p>",
        "black" to "<p>违反社区规范且经举报核实的用户将在小黑屋公示。</p>",
        "convert" to "<p>积分可按当前汇率兑换VIP天数，兑换后立即生效。</p>",
        "invite_one" to "邀请好友注册，好友认证后双方都得VIP天数。",
        "invite_two" to "好友扫码或打开链接，注册时填写你的契约号。",
    )
}

private val dayTime = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")

private fun byId(id: String?) = Backend.accounts.find { it.user.user_id == id } ?: fail("用户不存在")

private fun <T> Call.paged(list: List<T>, size: String) =
    list.drop(((this["page"]?.toIntOrNull() ?: 1) - 1).coerceAtLeast(0) * (this[size]?.toIntOrNull() ?: 10)).take(this[size]?.toIntOrNull() ?: 10)

/** Days left of [a]'s ticket, today counted; 0 without one. */
private fun daysLeft(a: Account) = a.ticketEnd?.let { ChronoUnit.DAYS.between(LocalDate.now(), it).toInt() + 1 }?.coerceAtLeast(0) ?: 0

/** Holders of a running ticket, the highest price a day first. */
private fun holders() = Backend.accounts.filter { daysLeft(it) > 0 }.sortedByDescending { it.ticketPrice }

private fun Call.row(a: Account, price: Int) = user.sees(a).apply { this.price = "$price" }

/** Dog food [a] spent from [from] on. */
private fun spent(a: Account, from: LocalDate, to: LocalDate = LocalDate.now()) =
    a.dogFoodRecords.filter { it.second < 0 && !it.first.isBefore(from) && !it.first.isAfter(to) }.sumOf { -it.second }

val worldRoutes = mapOf<String, (Call) -> Any?>(
    "index/worldList" to { c -> SearchUser(c.paged(holders(), "pagesize").map { c.row(it, it.ticketPrice) }, null, null, null) },
    "index/expenseList" to { c ->
        val today = LocalDate.now()
        val people = Backend.accounts.filter { it.user.is_information == 1 }
        val ranked = if (c["rank_type"] == "1") people.sortedByDescending { it.user.level ?: 0 }.map { it to (it.user.level ?: 0) }
        else when (c["type"]) {
            "1" -> people.map { it to spent(it, today) }
            "2" -> people.map { it to spent(it, today.withDayOfMonth(1)) }
            "4" -> people.map { it to spent(it, today.minusDays(1), today.minusDays(1)) }
            else -> people.map { it to spent(it, LocalDate.MIN) }
        }.filter { it.second > 0 }.sortedByDescending { it.second }.let { if (c["type"] == "4") it.take(3) else it }
        SearchUser(c.paged(ranked, "pagesize").map { (a, n) -> c.row(a, n) }, null, ranked.indexOfFirst { it.first === c.user } + 1, null)
    },
    "world/writer" to { c -> WorldRankText(if (c["type"] == "1") World.rules["level"] else World.rules["rank"]) },
    "index/rankRule" to { RichInfo(World.rules["rank"], "榜单规则") },
    "index/ticketBanner" to { BannerInfo(World.banners, null) },
    "index/ticketDetail" to { c ->
        val a = byId(c["user_id"])
        val days = daysLeft(a)
        val price = if (days > 0) a.ticketPrice else 0
        Ticket(a.ticketEnd?.takeIf { days > 0 }?.toString() ?: "", holders().indexOf(a) + 1, price, 0, 0, price * days, 1, price * days, days)
    },
    "forecast/rank" to { c ->
        val price = c["price"]?.toIntOrNull() ?: 0
        mapOf("nownum" to "${holders().count { it !== c.user && it.ticketPrice >= price } + 1}")
    },
    "index/buyTicket" to { c ->
        val list: List<Map<String, String>> = Backend.gson.fromJson(c.need("ticketList"), object : TypeToken<List<Map<String, String>>>() {}.type)
        val tickets = list.map { t ->
            val price = t["price"]?.toIntOrNull() ?: 0
            val days = t["days"]?.toIntOrNull() ?: 0
            if (price < TICKET_MIN) fail("至少买${TICKET_MIN}袋狗粮")
            if (days < 1) fail("请填写天数")
            val holder = byId(t["user_id"])
            Triple(holder, price, days) to (price * days - ticketPrice(holder) * daysLeft(holder)).coerceAtLeast(0)
        }
        c.payDogFood(tickets.sumOf { it.second }, "购买直通车")
        tickets.forEach { (t, _) -> t.first.ticketPrice = t.second; t.first.ticketEnd = LocalDate.now().plusDays(t.third - 1L) }
        c.msg = "购买成功"
        null
    },
    "local/friend" to { c ->
        val me = c.user.user
        val lat = c["lat"]?.toDoubleOrNull() ?: me.lat
        val lon = c["lon"]?.toDoubleOrNull() ?: me.lon
        c.paged(Backend.accounts.filter { a ->
            val u = a.info()
            a !== c.user && u.is_information == 1 && u.is_myaddress == 1 && u.lat != null && u.lon != null &&
                    a !in c.user.blacklist && c.user !in a.blacklist &&
                    (c["sex_id"].isNullOrBlank() || u.sex == sexes.find { it.id == c["sex_id"] }?.value) &&
                    (c["attribute_id"].isNullOrBlank() || u.attribute == attributes.find { it.id == c["attribute_id"] }?.value) &&
                    (c["degree"].isNullOrBlank() || c["degree"] == "不限" || u.degree == c["degree"]) &&
                    (c["authentication_id"].isNullOrBlank() || (c["authentication_id"] == "1") == (u.is_authentication == 1))
        }.sortedBy { a -> if (lat == null || lon == null) 0.0 else Math.hypot(a.user.lat!! - lat, a.user.lon!! - lon) }, "size").map { c.user.sees(it) }
    },
    "local/search" to { c -> peopleRoutes.getValue("index/screeningInfo")(c) },
    "black/house" to { c ->
        val upheld = Backend.accounts.flatMap { it.reports }.filter { it.status == 1 }.reversed()
        SearchUser(c.paged(upheld, "size").map { r ->
            c.user.sees(byId(r.user_id)).apply {
                content = r.content; notation = r.notation; add_time = r.create_time
                img_ids = r.img?.split(",")?.filter { it.isNotEmpty() }?.map { com.melnenix.chuyu.model.ValueData(it, it) }
            }
        }, null, null, null)
    },
    "black/rule" to { RichInfo(World.rules["black"], "小黑屋守则") },
    "get/integral" to { c ->
        val invited = Backend.accounts.filter { it.inviter === c.user }
        IntegralInfo(c.user.integral, Sum(invited.count { it.user.is_authentication == 1 }, invited.count { it.user.is_authentication != 1 }))
    },
    "invite/list" to { c ->
        c.paged(Backend.accounts.filter { it.inviter === c.user && (it.user.is_authentication == 1) == (c["type"] != "2") }, "size")
            .map { c.user.sees(it) }
    },
    "invite/detail" to { c -> c.paged(c.user.integralRecords.reversed(), "size") },
    "v/rate" to { mapOf("rate" to "$POINT_DAYS") },
    "invite/state" to { c -> mapOf("write" to if (c["type"] == "2") Vip.niceNumberRules else World.rules["convert"]) },
    "convert/vip" to { c ->
        val points = c["integral"]?.toIntOrNull() ?: 0
        if (points <= 0 || points > c.user.integral) fail("积分不足")
        val days = (points * POINT_DAYS).toInt()
        if (days <= 0 || c["day"] != "$days") fail("兑换天数有误")
        c.user.integral -= points
        c.user.integralRecords += IntegralDetail("兑换VIP", "-$points", LocalDateTime.now().format(dayTime))
        c.user.addVipDays(1, days.toLong())
        c.msg = "兑换成功"
        null
    },
)

private fun ticketPrice(a: Account) = if (daysLeft(a) > 0) a.ticketPrice else 0
