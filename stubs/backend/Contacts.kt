// Contacts area of the server stand-in: friends, friend requests, friend groups, the blacklist.
package backend

import com.google.gson.JsonElement
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCmdMessageBody
import com.hyphenate.chat.EMMessage
import com.melnenix.chuyu.model.AntiCheckItem
import com.melnenix.chuyu.model.ContactInfo
import com.melnenix.chuyu.model.MessageUser
import com.melnenix.chuyu.model.NewFriend
import com.melnenix.chuyu.model.Question
import com.melnenix.chuyu.model.UserGroup

/** [from] asks this account to be friends: the request waits in its list, and its IM gets the notice (code 10003). */
fun Account.requestFriend(from: Account, remark: String? = null, answers: List<Question>? = null) = FriendRequest(from, remark, answers).also {
    friendRequests += it
    notify(this, 10003, "好友申请", "${from.user.nick}请求添加你为好友")
}

/** A command message from the server to [to]'s IM, as ChatUtils.onCmdMessageReceived reads it. */
fun notify(to: Account, code: Int, title: String, msg: String, vararg extra: Pair<String, Any?>) = EMClient.getInstance().chatManager().sendMessage(
    EMMessage.createSendMessage(EMMessage.Type.CMD).apply {
        from = "admin"; this.to = to.user.hx_name
        addBody(EMCmdMessageBody(Backend.gson.toJson(mapOf("code" to code, "title" to title, "msg" to msg) + extra)))
    })

fun Account.befriend(other: Account) { friends += other; other.friends += this }

fun Account.unfriend(other: Account) {
    friends -= other; other.friends -= this
    groups.forEach { it.members -= other }; other.groups.forEach { it.members -= this }
}

/** Friends the contact lists show: the blacklisted ones are kept off them until restored. */
val Account.shownFriends get() = friends.filter { it !in blacklist }

private val Account.ungrouped get() = shownFriends.filter { f -> groups.none { f in it.members } }

private fun <T> List<T>.page(c: Call, size: String = "size"): List<T> {
    val n = c[size]?.toIntOrNull() ?: 10
    return drop(((c["page"]?.toIntOrNull() ?: 1) - 1) * n).take(n)
}

/** The friends of [c]'s account that the comma-separated ids in field [name] name. */
private fun Call.friendsIn(name: String) = need(name).split(",").mapNotNull { id -> user.friends.find { it.user.user_id == id } }

private fun Call.group() = user.groups.find { it.id.toString() == this["group_id"] } ?: fail("分组不存在")

private fun Call.groupName() = this["group_name"]?.trim()?.takeIf { it.isNotEmpty() } ?: fail("请输入分组名称")

/** Groups as the app reads them: the row icon is the app's own, so none is sent. */
private fun JsonElement.withoutIcons(): JsonElement = apply {
    if (isJsonObject) asJsonObject.run { remove("icon"); entrySet().forEach { it.value.withoutIcons() } }
    if (isJsonArray) asJsonArray.forEach { it.withoutIcons() }
}

private fun FriendGroup.model(viewer: Account? = null) =
    UserGroup(group_name = name, group_id = "$id", count = members.size, friend_list = viewer?.let { members.map { viewer.sees(it) } })

/** The requester as [to] reads the request: its profile with the request's fields. */
private fun FriendRequest.sent(to: Account) = to.sees(from)
    .apply { apply_id = this@sent.id; remark = this@sent.remark; question_str = answers; is_question = if (answers.isNullOrEmpty()) 0 else 1 }

/** The conditions of deleting by condition: id, title and which friends each takes. */
private val deleteConditions = listOf<Triple<Int, String, (Account) -> Boolean>>(
    Triple(1, "未认证的好友", { a: Account -> a.user.is_authentication != 1 }),
    Triple(2, "非会员好友", { a: Account -> a.member() == 0 }),
    Triple(3, "未设置头像的好友", { a: Account -> a.user.avatar_url.isNullOrEmpty() }),
)

val contactsRoutes = mapOf<String, (Call) -> Any?>(
    "abook/addressBook" to { c ->
        Backend.gson.toJsonTree(ContactInfo(group_list = c.user.groups.map { it.model() }.toMutableList(), new_friend = c.user.friendRequests.size)).withoutIcons()
    },
    "abook/friendList" to { c -> c.user.ungrouped.page(c).map { c.user.sees(it) } },
    "get/friends" to { c ->
        val key = c["keyword"].orEmpty()
        c.user.shownFriends.filter { it.user.nick.orEmpty().contains(key) || it.user.fm_num == key }.page(c).map { c.user.sees(it) }
    },
    "abook/newFriend" to { c -> MessageUser(list = c.user.friendRequests.reversed().page(c, "pagesize").map { it.sent(c.user) }) },
    "abook/newFriendDel" to { c -> c.user.friendRequests.clear(); null },
    "abook/newFriendInfo" to { c -> NewFriend(c.user.friendRequests.find { it.id.toString() == c["apply_id"] }?.sent(c.user) ?: fail("申请不存在")) },
    "abook/auditFriend" to { c ->
        val request = c.user.friendRequests.find { it.id.toString() == c["apply_id"] } ?: fail("申请不存在")
        c.user.friendRequests.removeAll { it.from == request.from }
        if (c["status"] == "1") {
            c.user.befriend(request.from)
            notify(request.from, 10004, "好友通知", "${c.user.user.nick}已同意你的好友申请")
        }
        request.from.notice(2, "好友请求通知", if (c["status"] == "1") "已同意你的好友申请"
            else "拒绝了你的好友申请" + c["no_reason"].orEmpty().let { if (it.isEmpty()) "" else "：$it" }, 5, c.user)
        null
    },
    "abook/submitGroup" to { c ->
        val name = c.groupName()
        if (c.user.groups.any { it.name == name }) fail("分组名称已存在")
        c.user.groups += FriendGroup(name)
        null
    },
    "abook/groupNameSet" to { c -> c.group().name = c.groupName(); null },
    "abook/deleteGroup" to { c -> c.user.groups -= c.group(); null },
    "abook/groupList" to { c -> Backend.gson.toJsonTree(c.group().model(c.user)).withoutIcons() },
    "abook/addUsersGroup" to { c ->
        val group = c.group()
        c.friendsIn("users_id").forEach { f -> c.user.groups.forEach { it.members -= f }; group.members += f }
        null
    },
    "abook/removeUser" to { c -> c.group().members -= c.friendsIn("user_id").toSet(); null },
    "friend/del" to { c -> c.friendsIn("user_id").forEach { c.user.unfriend(it) }; null },
    "abook/muchDeleteScreen" to { deleteConditions.map { (id, title) -> AntiCheckItem(title, id = id) } },
    "del/friend/con" to { c ->
        val condition = deleteConditions.find { it.first.toString() == c["type"] }?.third ?: fail("请选择删除条件")
        val among = if (c["group_id"] == "0") c.user.ungrouped else c.group().members.toList()
        among.filter(condition).forEach { c.user.unfriend(it) }
        null
    },
    "black/lists" to { c -> MessageUser(list = c.user.blacklist.map { c.user.sees(it) }) },
    "black/recoverOrDel" to { c ->
        val other = Backend.accounts.find { it.user.user_id == c["user_id"] && it in c.user.blacklist } ?: fail("该用户不在黑名单中")
        c.user.blacklist -= other
        when (c["is_type"]) {
            "1" -> c.msg = "已恢复"
            "2" -> { c.user.unfriend(other); c.msg = "已删除" }
            else -> fail("参数错误")
        }
        null
    },
)
