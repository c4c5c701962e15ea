/*
 * Carries a command message whose id and type Gson reads under several alternate JSON keys, plus
 * nested sender user details.
 */
package com.melnenix.chuyu.model

import com.google.gson.annotations.SerializedName

class CmdMsgBean {
    /**
     * Deserializing accepts id, note_id or msg_id; serializing writes only id.
     */
    @SerializedName(alternate = ["note_id", "msg_id"], value = "id")
    var id: Int? = null

    @SerializedName(alternate = ["is_type"], value = "type")
    var type: Int? = null

    var code: Int? = 0
    var title: String = ""
    var msg: String = ""
    var user_info: UserInfoBean = UserInfoBean()
    var hx_name: String = ""

    class UserInfoBean {
        var user_id: String = ""
        var hx_name: String = ""
        var nick_name: String = ""
        var avatar_url: String = ""
    }
}
