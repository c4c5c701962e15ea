// Settings area of the server stand-in: muted conversations, the bound phone and the login and pay passwords,
// message and privacy settings, the device location, anti-harassment rules, feedback, rich texts.
package backend

import com.melnenix.chuyu.model.HarassmentConfig
import com.melnenix.chuyu.model.MessageSettings
import com.melnenix.chuyu.model.MessageUser

private fun Call.flag(name: String) = if (this[name] == "1") 1 else 0

private fun Call.csv(name: String) = this[name].orEmpty().split(",").filter { it.isNotEmpty() }

val settingsRoutes = mapOf<String, (Call) -> Any?>(
    "get/disturb" to { c -> c.user.disturb },
    "setup/changePhone" to { c -> mapOf("phone" to c.user.phone) },
    "setup/phoneNextStep" to { c -> c.checkCode(c.user.phone); c.user.phoneChecked = true; null },
    "setup/newPhonePage" to { c ->
        val phone = c.need("new_phone")
        if (!c.user.phoneChecked) fail("请先验证原手机号")
        if (Backend.accounts.any { it.phone == phone }) fail("该手机号已注册")
        c.checkCode(phone)
        c.user.phone = phone; c.user.phoneChecked = false
        null
    },
    "setup/confirmLoginPsd" to { c -> c.checkCode(c.user.phone); c.user.password = c.need("password"); null },
    "setup/changePayPsd" to { c -> c.checkCode(c.user.phone); c.user.payPassword = c.need("pay_password"); null },
    "look/msg/set" to { c ->
        (c["hx_name"]?.let { name -> Backend.accounts.find { it.user.hx_name == name } ?: fail("用户不存在") } ?: c.user).messageSettings
    },
    "user/messageRemindSet" to { c ->
        c.user.messageSettings = Backend.gson.fromJson(Backend.gson.toJsonTree(c.fields), MessageSettings::class.java); null
    },
    "look/privacy" to { c -> mapOf("is_myaddress" to (c.user.user.is_myaddress ?: 0), "is_hide" to (c.user.user.is_hide ?: 0)) },
    "operate/address" to { c -> c.user.user.is_myaddress = c.flag("is_address"); null },
    "operate/hide" to { c -> c.user.user.is_hide = c.flag("is_hide"); null },
    "user/updateLocation" to { c -> c.user.user.run { lat = c.need("lat").toDouble(); lon = c.need("lon").toDouble() }; null },
    "user/clearLocation" to { c -> c.user.user.run { lat = null; lon = null }; null },
    "user/harassmentDetail" to { c -> c.user.harassment },
    "user/harassmentSet" to { c ->
        c.user.harassment = HarassmentConfig(c.flag("authentication_open"), c.flag("add_authentication"),
            c.flag("add_authenticationandphoto"), c.flag("attributes_open"), c.csv("attributes_str").mapNotNull { it.toIntOrNull() }.toMutableList(),
            c.flag("is_verification"), c.flag("cipher_open"), c["cipher_str"], c.flag("question_open"), c.csv("question_str").toMutableList())
        null
    },
    "message" to { c ->
        fun unread(box: Int) = c.user.notices.count { it.box == box && it.n.status == 0 }
        MessageUser(c.user.user.avatar_url, unread(2), unread(1),
            c.csv("user_id_list").mapNotNull { name -> Backend.accounts.find { it.user.hx_name == name }?.let { c.user.peer(it) } })
    },
    "setup/submitFeedback" to { c -> c.user.feedback += c.need("feedback"); null },
    "index/information" to { c -> Backend.articles[c["id"]] ?: fail("内容不存在") },
)
