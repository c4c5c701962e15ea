// Square area of the server stand-in: the feed by tab (推荐, 最新, 好友, 附近) and its badges, city friends, searching,
// posting, forwarding and editing notes, drafts, likes, pinning, deleting and reporting notes, the square's rules
// and the posting convention's reminder period. Collecting is in Comments.kt, recommend cards in Vip.kt.
package backend

import com.melnenix.chuyu.model.Note
import com.melnenix.chuyu.model.PlazaMark
import com.melnenix.chuyu.model.Report
import com.melnenix.chuyu.model.SearchUser
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

private val timeFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")

/** The square's rules by plaza/rule type: 1 who may post and comment, 2 the posting convention. */
private val rules = mapOf(
    1 to "广场仅对会员和完成实名认证的用户开放发帖、点赞、评论与举报。请先完成认证或升级会员。",
    2 to "发帖约定：请文明发言，不发布广告、色情、暴力及侵犯他人隐私的内容；违规内容将被删除，情节严重者将被关进禁闭室。",
)

/** Characters of a note's text by member level (0 none, 1 VIP, 2 SVIP), and the images a note holds. */
val NOTE_LENGTH = mapOf(0 to 140, 1 to 2000, 2 to 5000)
const val NOTE_IMAGES = 9

/** Kilometres between two points on the earth. */
private fun km(a: Pair<Double, Double>, b: Pair<Double, Double>): Double {
    val (lat1, lon1) = Math.toRadians(a.first) to Math.toRadians(a.second)
    val (lat2, lon2) = Math.toRadians(b.first) to Math.toRadians(b.second)
    return 2 * 6371 * asin(sqrt(sin((lat2 - lat1) / 2).pow(2) + cos(lat1) * cos(lat2) * sin((lon2 - lon1) / 2).pow(2)))
}

private fun author(note: Note) = Backend.accounts.find { it.user.user_id == note.note_uid }

/** [note] as [viewer] sees it: its author's profile of now, its likes, and whether the viewer liked it. */
fun Account.sees(note: Note): Note = note.apply {
    author(note)?.let { a ->
        by(a)
        is_authentication = a.user.is_authentication
        note_skin = a.themeInUse(6); voice_skin = a.themeInUse(5)
    }
    love = Notes.likes[id].orEmpty().size
    love_status = if (user.user_id in Notes.likes[id].orEmpty()) 1 else 0
}

private fun <T> Call.paged(list: List<T>, size: String = "size") = (this[size]?.toIntOrNull() ?: 10).let { n ->
    list.drop(((this["page"]?.toIntOrNull() ?: 1) - 1).coerceAtLeast(0) * n).take(n)
}

private fun Call.place() = this["lat"]?.toDoubleOrNull()?.let { lat -> this["lon"]?.toDoubleOrNull()?.let { lat to it } }

/** The notes of feed tab [type] that [viewer] may see, in the tab's order; 附近 needs the viewer's [place]. */
private fun feed(viewer: Account, type: Int, place: Pair<Double, Double>?): List<Note> {
    val notes = Notes.all.filter { n -> author(n).let { it != null && it !in viewer.blacklist && viewer !in it.blacklist } }
    val newest = compareByDescending<Note> { it.is_stick == 1 }.thenByDescending { it.id }
    return when (type) {
        1 -> notes.filter { !it.is_recommend.isNullOrBlank() && it.is_recommend != "0" }.sortedWith(newest)
        3 -> notes.filter { author(it) in viewer.friends }.sortedWith(newest)
        4 -> if (place == null) emptyList() else notes.filter { it.id in Notes.places }.sortedBy { km(place, Notes.places[it.id]!!) }
        else -> notes.sortedWith(newest)
    }
}

/** The note [c] names by [field], which must be its account's own. */
private fun Call.ownNote(field: String) = Notes.get(this[field]).also { if (it.note_uid != user.user.user_id) fail("只能操作自己的帖子") }

/** Checks a note's text and images against [account]'s limits. */
private fun checkNote(account: Account, content: String, avi: String?) {
    if (content.length > NOTE_LENGTH.getValue(account.member())) fail("内容不能超过${NOTE_LENGTH.getValue(account.member())}字")
    if (avi.orEmpty().split(",").count { it.isNotBlank() } > NOTE_IMAGES) fail("最多上传${NOTE_IMAGES}张图片")
}

val squareRoutes = mapOf<String, (Call) -> Any?>(
    "get/note" to { c ->
        c.paged(feed(c.user, c["type"]?.toIntOrNull() ?: 2, c.place())).map { c.user.sees(it) }
    },
    "plaza/mark" to { c ->
        // Each tab's count of today's notes by others.
        val today = LocalDate.now().toString()
        val new = { type: Int -> feed(c.user, type, c.user.user.lat?.let { lat -> c.user.user.lon?.let { lat to it } })
            .count { it.note_uid != c.user.user.user_id && it.create_time.orEmpty().startsWith(today) } }
        PlazaMark(friend_mark = new(3), last_mark = new(2), recent_mark = new(4), recommend_mark = new(1))
    },
    "three/friend" to { c ->
        val here = c.place() ?: fail("缺少位置")
        val near = Backend.accounts.filter { a ->
            a !== c.user && a.user.is_myaddress == 1 && a.user.lat != null && a.user.lon != null && km(here, a.user.lat!! to a.user.lon!!) <= 50
        }.sortedBy { km(here, it.user.lat!! to it.user.lon!!) }
        SearchUser(near.take(10).map { c.user.sees(it) }, near.size, null, null)
    },
    "search/note" to { c ->
        val keyword = c["keyword"].orEmpty()
        c.paged(feed(c.user, 2, null).filter { it.content.orEmpty().contains(keyword) || it.getNick_name().orEmpty().contains(keyword) })
            .map { c.user.sees(it) }
    },
    "send/note" to { c ->
        val content = c["content"].orEmpty()
        val avi = c["avi"]?.takeIf { it.isNotBlank() }
        checkNote(c.user, content, avi)
        val forwarded = c["transmit_id"]?.takeIf { it.isNotBlank() }?.let { Notes.get(it) }
        val recommend = c["is_recommend"] == "1"
        if (recommend && c.user.recommendCards <= 0) fail("推荐卡不足")
        if (recommend) c.user.recommendCards--
        val note = Note(avi, c.user.info().age, 0, content, LocalDateTime.now().format(timeFormat), Notes.nextId(), c.user.user.is_authentication,
            c.user.user.level, c["location"]?.takeIf { it.isNotBlank() }, sex_id = null, svip = null, type = c["type"]?.toIntOrNull() ?: 1,
            is_recommend = if (recommend) c.user.user.user_id else null, note_uid = c.user.user.user_id, limit_time = c["limit_time"]?.toIntOrNull(),
            trans_id = forwarded?.id, trans_content = forwarded?.content, trans_type = forwarded?.type, trans_avi = forwarded?.avi)
        Notes.all += note
        c.place()?.let { Notes.places[note.id!!] = it }
        c.msg = "发布成功"
        null
    },
    "edit/vip/note" to { c ->
        if (c.user.member() == 0) fail("开通会员后才能编辑帖子")
        val note = c.ownNote("note_id")
        val content = c["content"].orEmpty()
        checkNote(c.user, content, c["img"])
        note.content = content
        c["img"]?.takeIf { it.isNotBlank() }?.let { note.avi = it }
        c["limit_time"]?.toIntOrNull()?.takeIf { it > 0 }?.let { note.limit_time = it }
        null
    },
    "drafts/save" to { c ->
        c.user.drafts += Note(c["avi"]?.takeIf { it.isNotBlank() }, null, 0, c["content"].orEmpty(), LocalDateTime.now().format(timeFormat),
            Notes.nextId(), null, null, null, sex_id = null, svip = null, type = c["type"]?.toIntOrNull() ?: 1, is_recommend = null,
            note_uid = c.user.user.user_id)
        c.user.badge.draft_mark++
        c.msg = "已保存到草稿箱"
        null
    },
    "drafts/list" to { c -> c.paged(c.user.drafts.reversed()).map { c.user.sees(it) } },
    "drafts/del" to { c -> if (!c.user.drafts.removeIf { "${it.id}" == c["id"] }) fail("草稿不存在"); null },
    "love/note" to { c ->
        val note = Notes.get(c["id"])
        val likes = Notes.likes.getOrPut(note.id!!) { mutableSetOf() }
        val me = c.user.user.user_id!!
        if (!likes.remove(me)) { likes += me; author(note)?.takeIf { it !== c.user }?.let { it.badge.like_mark++ } }
        mapOf("sum" to "${likes.size}", "love_status" to if (me in likes) "1" else "0")
    },
    "stick/note" to { c ->
        if (c.user.member() == 0) fail("开通会员后才能置顶帖子")
        c.ownNote("id").is_stick = 1
        null
    },
    "cancel/stick" to { c -> c.ownNote("note_id").is_stick = 0; null },
    "note/del" to { c -> Notes.all -= c.ownNote("id"); c.msg = "删除成功"; null },
    "inform/note" to { c ->
        val note = Notes.get(c["id"])
        if (c["content"].isNullOrBlank()) fail("请填写举报内容")
        c.user.reports += Report(note.getNick_name(), note.avatar_url, c["content"], LocalDateTime.now().format(timeFormat),
            c["img"]?.takeIf { it.isNotBlank() }, 0, 3, null, note.note_uid)
        c.msg = "您的举报我们已经收到，会尽快处理"
        null
    },
    "plaza/rule" to { c -> mapOf("rule" to (rules[c["type"]?.toIntOrNull()] ?: fail("内容不存在"))) },
    "get/tip" to { c -> mapOf("is_close" to if (c.user.tipHiddenUntil?.isAfter(LocalDate.now()) == true) "1" else "0") },
    "set/tip" to { c ->
        // 1 hides the convention for today, 2 for a week (VIP), 3 for a month (SVIP).
        val type = c["type"]?.toIntOrNull() ?: fail("缺少参数type")
        if (type - 1 > c.user.member()) fail("升级会员后可选择更长的提醒周期")
        c.user.tipHiddenUntil = LocalDate.now().plusDays(when (type) { 1 -> 1L; 2 -> 7L; else -> 30L })
        null
    },
)
