// Note detail area of the server stand-in: a note's detail, its comments and replies (posting, editing, deleting,
// liking, @-mentions), collections, the "my life" hub (a user's notes, the badges, the @ me / liked me / commented
// on me / my comments lists), the confinement room and paying to leave it, my reports and my penalties.
package backend

import com.cydaria.http.ErrorCode
import com.melnenix.chuyu.model.AtNote
import com.melnenix.chuyu.model.Comment
import com.melnenix.chuyu.model.Note
import com.melnenix.chuyu.model.Reply
import com.melnenix.chuyu.model.Report
import com.melnenix.chuyu.model.UserParent
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/** Dog food it costs to leave the confinement room. */
const val BRIG_PRICE = 50

private val timeFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")

/** A comment on [note]; [ait] the user ids it mentions. */
class NoteComment(val note: Note, val author: Account, var content: String, var ait: List<String>) {
    val id = Comments.nextId()
    val time: LocalDateTime = LocalDateTime.now()
    val likes = mutableSetOf<Account>()
    val replies = mutableListOf<NoteReply>()
}

/** A reply to [comment], to the nickname [called] when it answers one of the replies. */
class NoteReply(val comment: NoteComment, val author: Account, var content: String, val called: String?, var ait: List<String>) {
    val id = Comments.nextId()
    val time: LocalDateTime = LocalDateTime.now()
    val likes = mutableSetOf<Account>()
}

object Comments {
    val all = mutableListOf<NoteComment>()
    /** Accounts whose pay password was checked (before/pay) for the next payment. */
    val payChecked = mutableSetOf<Account>()
    /** Not reset: ids of comments and replies stay unique in the process. */
    private var lastId = 0

    fun nextId() = ++lastId

    fun clear() { all.clear(); payChecked.clear() }

    val replies get() = all.flatMap { it.replies }
}

private fun Call.comment(id: String?) = Comments.all.find { "${it.id}" == id } ?: fail("评论不存在")
private fun Call.reply(id: String?) = Comments.replies.find { "${it.id}" == id } ?: fail("回复不存在")
private fun byId(id: String) = Backend.accounts.find { it.user.user_id == id }

private fun <T> Call.paged(list: List<T>): List<T> {
    val size = this["size"]?.toIntOrNull() ?: 10
    return list.drop(((this["page"]?.toIntOrNull() ?: 1) - 1).coerceAtLeast(0) * size).take(size)
}

/** Fills [who]'s name, avatar, pendant, member level and badge into a row. */
fun <T : UserParent> T.by(who: Account) = apply {
    who.info().let { nick = it.nick; avatar_url = it.avatar_url; avatar_pendant = it.avatar_pendant; member_status = it.member_status; level_type = it.level_type; member_val = it.member_val }
}

/** Commenting, replying and liking are for members and verified users. */
private fun Account.checkCanCommend() {
    if (member() == 0 && user.is_authentication != 1) fail("认证或开通会员后才能评论")
}

/** The text as the member level allows it (140, 2000, 5000 characters), and the mentioned ids (1, 10, 20 of them). */
private fun Account.text(content: String?, aitIds: String?): Pair<String, List<String>> {
    if (content.isNullOrBlank()) fail("文字输入不能为空")
    if (content.length > when (member()) { 1 -> 2000; 2 -> 5000; else -> 140 }) fail("字数超出限制")
    val ait = aitIds.orEmpty().split(',', '\n').map { it.trim() }.filter { it.isNotEmpty() }
    val most = when (member()) { 1 -> 10; 2 -> 20; else -> 1 }
    if (ait.size > most) fail("最多只能@${most}个好友")
    ait.forEach { id -> byId(id)?.let { if (it !== this) it.badge.ati_mark++ } }
    return content to ait
}

/** [this] comments on [note], as the `comment` endpoint does. */
fun Account.comment(note: Note, content: String?, aitIds: String? = null): NoteComment {
    checkCanCommend()
    val (text, ait) = text(content, aitIds)
    note.comment_num = (note.comment_num ?: 0) + 1
    byId(note.note_uid.orEmpty())?.let { if (it !== this) it.badge.comment_mark++ }
    return NoteComment(note, this, text, ait).also { Comments.all += it }
}

/** [this] replies to [comment] (to [called] among its replies), as the `reply` endpoint does. */
fun Account.reply(comment: NoteComment, content: String?, aitIds: String? = null, called: String? = null): NoteReply {
    checkCanCommend()
    val (text, ait) = text(content, aitIds)
    if (comment.author !== this) comment.author.badge.comment_mark++
    return NoteReply(comment, this, text, called?.takeIf { it.isNotBlank() }, ait).also { comment.replies += it }
}

private fun NoteReply.model() = Reply(content, if (author.user.user_id == comment.note.note_uid) 1 else 0, likes.size, id, author.user.user_id,
    comment.replies.size - 1, time.atZone(ZoneId.systemDefault()).toEpochSecond().toInt(), author.user.level, called).by(author)

private fun NoteComment.model() = Comment(id, author.user.user_id, content, time.format(timeFormat), likes.size, replies.firstOrNull()?.model(),
    author.member().takeIf { it == 2 }, author.user.level).by(author)

/** A row of the life lists about [comment] (or [reply] to it) that [who] made; [id] the comment id the row acts on. */
private fun row(who: Account, comment: NoteComment, reply: NoteReply? = null, id: Int = comment.id) = AtNote(
    comment.note.avi, comment.content, id, (reply?.time ?: comment.time).format(timeFormat), who.user.level, if (reply == null) 1 else 2,
    comment.note.content, comment.note.id, reply?.content, null, comment.note.type, comment.author.user.nick
).by(who)

/** Only [author] may change or delete what they wrote. */
private fun Call.own(author: Account) { if (author !== user) fail("只能操作自己的内容") }

private fun Call.edit(): Pair<String, List<String>> {
    if (user.member() == 0) fail("开通会员后才能编辑")
    return user.text(this["content"], this["ait_ids"])
}

private fun Call.reports(list: List<Report>) = paged(list.filter { "${it.status}" == this["type"] }.reversed())

val commentsRoutes = mapOf<String, (Call) -> Any?>(
    "note/detail" to { c -> Notes.get(c["id"]) },
    "related/comment" to { c ->
        val note = Notes.get(c["id"])
        val list = Comments.all.filter { it.note === note }.filter { cm ->
            when (c["type"]) {
                "2" -> cm.author.user.user_id == note.note_uid || cm.replies.any { it.author.user.user_id == note.note_uid }
                "3" -> cm.author.member() == 2
                "4" -> cm.author in c.user.friends || cm.replies.any { it.author in c.user.friends }
                else -> true
            }
        }
        c.paged(if (c["sort"] == "2") list.sortedByDescending { it.likes.size } else list.reversed()).map { it.model() }
    },
    "comment" to { c -> c.user.comment(Notes.get(c["id"]), c["content"], c["ait_ids"]); c.msg = "评论成功"; null },
    "reply" to { c -> c.user.reply(c.comment(c["id"]), c["content"], c["ait_ids"], c["called"]); c.msg = "回复成功"; null },
    "all/reply" to { c -> c.paged(c.comment(c["id"]).replies).map { it.model() } },
    "edit/vip/comment" to { c ->
        val comment = c.comment(c["comment_id"]).also { c.own(it.author) }
        c.edit().let { (text, ait) -> comment.content = text; comment.ait = ait }
        null
    },
    "edit/vip/reply" to { c ->
        val reply = c.reply(c["reply_id"]).also { c.own(it.author) }
        c.edit().let { (text, ait) -> reply.content = text; reply.ait = ait }
        null
    },
    "del/comment" to { c ->
        val comment = c.comment(c["id"]).also { c.own(it.author) }
        Comments.all -= comment
        comment.note.comment_num = (comment.note.comment_num ?: 1) - 1
        c.msg = "删除成功"
        null
    },
    "del/reply" to { c ->
        val reply = c.reply(c["reply_id"]).also { c.own(it.author) }
        reply.comment.replies -= reply
        c.msg = "删除成功"
        null
    },
    "love/comment" to { c ->
        c.user.checkCanCommend()
        val comment = c.comment(c["id"])
        if (!comment.likes.add(c.user)) comment.likes -= c.user else if (comment.author !== c.user) comment.author.badge.like_mark++
        mapOf("sum" to "${comment.likes.size}")
    },
    "love/reply" to { c ->
        c.user.checkCanCommend()
        val reply = c.reply(c["id"])
        if (!reply.likes.add(c.user)) reply.likes -= c.user else if (reply.author !== c.user) reply.author.badge.like_mark++
        mapOf("sum" to "${reply.likes.size}")
    },
    // Collecting (type 2); Vip.kt answers recommending (type 1) and hands the rest here.
    "best" to { c ->
        val note = Notes.get(c["id"])
        if (note in c.user.collects) fail("已收藏")
        c.user.collects += note
        c.msg = "收藏成功"
        null
    },
    "my/collect" to { c ->
        c.paged(c.user.collects.filter { it in Notes.all }.reversed())
            .map { Backend.gson.fromJson(Backend.gson.toJson(it), Note::class.java).apply { collect_id = "$id" } }
    },
    "cancel/collect" to { c -> if (!c.user.collects.removeAll { "${it.id}" == c["id"] }) fail("收藏不存在"); null },
    "other/note" to { c -> c.paged(Notes.all.filter { it.note_uid == c["id"] }.reversed()) },
    "my/mark" to { c -> c.user.badge },
    "del/ait/mark" to { c -> c.user.badge.ati_mark = 0; null },
    "del/like/mark" to { c -> c.user.badge.like_mark = 0; null },
    "del/commit/mark" to { c -> c.user.badge.comment_mark = 0; null },
    "del/brig/mark" to { c -> c.user.badge.brig_mark = 0; null },
    "del/draft/mark" to { c -> c.user.badge.draft_mark = 0; null },
    "del/report/mark" to { c -> c.user.badge.report_mark = 0; null },
    "get/my/ait" to { c ->
        val id = c.user.user.user_id
        c.paged(Comments.all.flatMap { cm ->
            listOfNotNull(cm.takeIf { id in it.ait }?.let { row(it.author, it) }) +
                    cm.replies.filter { id in it.ait }.map { row(it.author, cm, it) }
        }.reversed())
    },
    "get/my/like" to { c ->
        val notes = Notes.all.filter { it.note_uid == c.user.user.user_id }.flatMap { n ->
            Notes.likes[n.id].orEmpty().mapNotNull { byId(it) }.map { AtNote(n.avi, create_time = n.create_time, level = it.user.level, note_content = n.content, note_id = n.id, note_type = n.type).by(it) }
        }
        c.paged(notes + Comments.all.flatMap { cm ->
            cm.likes.takeIf { cm.author === c.user }.orEmpty().map { row(it, cm) } +
                    cm.replies.filter { it.author === c.user }.flatMap { r -> r.likes.map { row(it, cm, r) } }
        }.reversed())
    },
    "get/my/life" to { c ->
        val me = c.user
        c.paged(Comments.all.flatMap { cm ->
            if (c["type"] == "2") listOfNotNull(cm.takeIf { it.author === me }?.let { row(me, it) }) +
                    cm.replies.filter { it.author === me }.map { row(me, cm, it, it.id) }
            else listOfNotNull(cm.takeIf { it.author !== me && it.note.note_uid == me.user.user_id }?.let { row(it.author, it) }) +
                    cm.replies.filter { it.author !== me && cm.author === me }.map { row(it.author, cm, it) }
        }.reversed())
    },
    "brig" to { c -> c.paged(Backend.accounts.filter { it.confined }.map { c.user.sees(it) }) },
    "if/brig" to { c -> mapOf("brig" to if (c.user.confined) 1 else 0) },
    "ban/desc" to { c -> c.msg = "违反社区公约的账号会被关进禁闭室，期间不能发帖和评论。支付狗粮可以提前解禁。"; null },
    "ban/writer" to { c -> c.msg = mapOf("food" to "$BRIG_PRICE", "writer" to "提前解禁需支付${BRIG_PRICE}袋狗粮，是否继续？"); null },
    "before/pay" to { c ->
        val password = c.user.payPassword ?: fail("您还没有设置交易密码", ErrorCode.ERROR_CODE_NOT_PAY_PASSS.code)
        if (password != c["pay_password"]) fail("交易密码错误")
        Comments.payChecked += c.user
        null
    },
    "ban/pay" to { c ->
        if (!Comments.payChecked.remove(c.user)) fail("请先输入交易密码")
        if (!c.user.confined) fail("您的账号没有违规，请保持!")
        if (c["price"] != "$BRIG_PRICE") fail("价格有误")
        if (c.user.dogFood < BRIG_PRICE) fail("狗粮不足，请先充值", ErrorCode.ERROR_CODE_FOOD_LOW.code)
        c.user.dogFood -= BRIG_PRICE
        c.user.confined = false
        c.msg = "解禁成功，请遵守社区公约"
        null
    },
    "my/report" to { c -> c.reports(c.user.reports) },
    "my/complain" to { c ->
        val id = c.user.user.user_id
        // Penalties are the reports against this account; their statuses read 3 waiting, 2 upheld, 0 invalid.
        c.reports(Backend.accounts.flatMap { it.reports }.filter { it.user_id == id }.map { it.copy(status = when (it.status) { 1 -> 2; 2 -> 0; else -> it.status }) })
    },
)
