/*
 * A base for user models parsed by Gson that keeps the nickname raw and URL-decodes it on read;
 * nickName combines the decoded name with member_status.
 */
package com.melnenix.chuyu.model

import com.google.gson.annotations.SerializedName
import java.net.URLDecoder

open class UserParent {

    /**
     * Gson fills this from either the nick_name or the by_name key.
     */
    @SerializedName(value = "nick_name", alternate = ["by_name"])
    private var nick_name: String? = null
    @SerializedName("avatar_url", alternate = ["avatar"])
    var avatar_url: String? = null
    var level_type: Int? = null
    var avatar_pendant: String? = null

    var member_status: Int = 0
    var member_val: Int? = null

    val nickName: CharSequence
        get() = UserInfo.getNickName(getNick_name(), member_status)

    fun setNick_name(nick_name: String?) {
        this.nick_name = nick_name
    }

    // URL-decoded nickname; falls back to the raw value if decoding fails
    fun getNick_name(): String? {
        // Null and empty both yield an empty string, so callers get "" instead of null.
        return if (nick_name.isNullOrEmpty()) "" else {
            try {
                URLDecoder.decode(nick_name)
            } catch (e: Exception) {
                nick_name
            }
        }
    }
    private var vip_level: String? = null
}
