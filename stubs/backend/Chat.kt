// Chat area of the server stand-in: the chat records the app saves and their roaming, each chat's settings (pin,
// mute), official mail and system notices (read once listed), the help texts of the notices screen, custom sticker
// groups (the chat kit's com.cydaria.http.EmojiApi).
package backend

import com.cydaria.http.Emoji
import com.cydaria.http.EmojiGroup
import com.cydaria.http.EmojiGroupInfo
import com.cydaria.http.EmojiInfo
import com.google.gson.JsonObject
import com.melnenix.chuyu.model.MessageHistory
import com.melnenix.chuyu.model.Notification
import com.melnenix.chuyu.model.NotificationList
import com.melnenix.chuyu.model.RichInfo
import java.text.SimpleDateFormat
import java.time.ZonedDateTime
import java.util.Date

/** One message as the app saved it (save/chat) with [his] IM name: type 1 text, 2 image, 3 voice, 4 video; active 1 sent, 2 received. */
class ChatRecord(val his: String, val content: String?, val type: Int, val avi: String?, val active: Int, val time: Date = Date())

/** A notice in [box] (1 official mail, 2 system notices); [n].status 1 once listed. */
class Notice(val box: Int, val n: Notification)

private var lastNotice = 0
private var lastSticker = 0

/** Puts a notice into this account's [box] and tells its IM (command 50000 naming it); [from] is whom it is about. */
fun Account.notice(box: Int, title: String, content: String, isType: Int = 6, from: Account? = null) =
    Notification(SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date()), content, isType, ++lastNotice, 0, title, type = 1).also { n ->
        from?.let { n.setNick_name(it.user.getNick_name()); n.avatar_url = it.user.avatar_url }
        notices += Notice(box, n)
        notify(this, 50000, title, content, "msg_id" to n.msg_id)
    }

private fun byHx(name: String?) = Backend.accounts.find { it.user.hx_name == name } ?: fail("用户不存在")

private fun Call.other() = Backend.accounts.find { it.user.user_id == need("user_id") } ?: fail("用户不存在")

/** [other] in this account's chat settings: pinned, muted. */
fun Account.peer(other: Account) = sees(other).apply {
    is_stick = if (other.user.user_id in sticks) 1 else 0
    is_disturb = if (other.user.hx_name in disturb) 1 else 0
}

/** Whether the account's roaming level keeps [r] on the server: 0 none, 1 the last two years, 2 all. */
private fun Account.roams(r: ChatRecord) = wander == 2 || wander == 1 && r.time.after(Date.from(ZonedDateTime.now().minusYears(2).toInstant()))

private fun <T> Call.page(list: List<T>, size: Int) = list.drop(((this["page"]?.toIntOrNull() ?: 1) - 1) * size).take(size)

private fun Call.stickerGroup() = user.stickers.find { "${it.id}" == this["id"] } ?: fail("分组不存在")

private fun Call.notice() = user.notices.find { it.n.msg_id.toString() == this["msg_id"] } ?: fail("通知不存在")

val chatRoutes = mapOf<String, (Call) -> Any?>(
    "chat/time" to { c -> c.user.chatOpened[c.other().user.user_id!!] = Date(); null },
    "save/chat" to { c ->
        if (c["own_hx"] != c.user.user.hx_name) fail("参数错误")
        val record = ChatRecord(byHx(c["his_hx"]).user.hx_name!!, c["content"], c.need("type").toInt(), c["avi"], c.need("is_active").toInt())
        if (c.user.roams(record)) c.user.chats += record
        null
    },
    "hx/user/info" to { c -> c.user.peer(byHx(c["hx_name"])) },
    "message/stick" to { c ->
        val id = c.other().user.user_id!!
        if (!c.user.sticks.remove(id)) c.user.sticks += id
        c.user.peer(c.other())
    },
    "message/set/detail" to { c -> c.user.peer(c.other()) },
    "set/disturb" to { c ->
        if (c["uhx_name"] != c.user.user.hx_name) fail("参数错误")
        val name = byHx(c["ohx_name"]).user.hx_name!!
        if (c["type"] == "1") c.user.disturb += name else c.user.disturb -= name
        c.user.disturb
    },
    "del/wander" to { c -> val his = c.other().user.hx_name; c.user.chats.removeAll { it.his == his }; null },
    "get/chat" to { c ->
        if (c["own_hx"] != c.user.user.hx_name) fail("参数错误")
        val his = byHx(c["his_hx"])
        val day = c["wander_time"]?.takeIf { it.isNotEmpty() }?.let { SimpleDateFormat("yyyy-MM-dd").parse(it) }
        val found = c.user.chats.filter { r ->
            c.user.roams(r) && r.his == his.user.hx_name && r.content.orEmpty().contains(c["content"].orEmpty()) &&
                (day == null || if (c["order"] == "2") !r.time.before(day) else r.time.before(day))
        }.let { if (c["order"] == "2") it else it.reversed() }
        // Dates go as the app's Gson reads them (yyyy-MM-dd HH:mm:ss).
        c.page(found, c["size"]?.toIntOrNull() ?: 10).map {
            Backend.gson.toJsonTree(MessageHistory(it.avi, it.content, null, it.active, (if (it.active == 1) c.user else his).user.nick, it.type))
                .asJsonObject.apply { addProperty("create_time", SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(it.time)) }
        }
    },
    "get/wander" to { c -> mapOf("wander" to c.user.wander) },
    "set/wander" to { c ->
        val level = c.need("is_wander").toIntOrNull()?.takeIf { it in 0..2 } ?: fail("参数错误")
        if (level > c.user.member()) fail(if (level == 2) "永久漫游仅限SVIP" else "会员专属")
        c.user.wander = level
        null
    },
    "wander/rule" to { mapOf("wander_chat" to "开启漫游后，聊天记录保存在云端：会员保存2年，SVIP永久保存。") },
    "message/messageList" to { c ->
        val box = if (c["type"] == "1") 1 else 2
        val page = c.page(c.user.notices.filter { it.box == box }.reversed(), c["pagesize"]?.toIntOrNull() ?: 10).map { it.n }
        page.forEach { it.status = 1 }
        NotificationList(page)
    },
    "message/detail" to { c -> c.notice().n.run { RichInfo(content, title) } },
    "del/one" to { c -> c.user.notices -= c.notice(); null },
    "message/clear" to { c -> val box = if (c["type"] == "1") 1 else 2; c.user.notices.removeAll { it.box == box }; null },
    "service/use" to { c ->
        mapOf("content" to when (c["type"]) {
            "1" -> "<p>在消息页可查看官邮与系统通知；左滑通知可删除，点右上角清空可删除全部。</p>"
            "2" -> "<p>在线客服工作时间：每天 9:00-21:00。</p>"
            else -> fail("参数错误")
        })
    },
    "face/group" to { c -> EmojiGroupInfo(data = c.page(c.user.stickers, c["size"]?.toIntOrNull() ?: 10), total = c.user.stickers.size) },
    "create/group" to { c ->
        val name = c["name"]?.trim()?.takeIf { it.isNotEmpty() } ?: fail("请输入分组名称")
        c.msg = "创建成功"
        EmojiGroup(++lastSticker, name = name).also { c.user.stickers += it }
    },
    // A JSON body {type, sorts: [{id: value}]}: type 1 renames (value a name), 2 orders (value a 1-based position).
    "rename/cate" to { c ->
        val body = Backend.gson.fromJson(c.exchange.requestBody.reader(), JsonObject::class.java)
        val sorts = body["sorts"].asJsonArray.flatMap { it.asJsonObject.entrySet() }.associate { it.key to it.value.asString }
        if (body["type"].asInt == 1) sorts.forEach { (id, name) -> (c.user.stickers.find { "${it.id}" == id } ?: fail("分组不存在")).name = name }
        else c.user.stickers.sortBy { sorts["${it.id}"]?.toIntOrNull() ?: Int.MAX_VALUE }
        c.msg = "修改成功"
        null
    },
    "delete/cate" to { c -> c.user.stickers -= c.stickerGroup(); null },
    "face" to { c -> c.stickerGroup().emojiconList.let { EmojiInfo(data = c.page(it, c["size"]?.toIntOrNull() ?: 20), total = it.size) } },
    "create/face" to { c ->
        val group = c.stickerGroup()
        c.msg = "添加成功"
        Emoji(++lastSticker, image = c.need("image")).also { group.emojiconList += it }
    },
    "delete/face" to { c ->
        val ids = c.need("ids").split(",")
        c.user.stickers.forEach { g -> g.emojiconList.removeAll { "${it.id}" in ids } }
        c.msg = "删除成功"
        null
    },
)
