/*
 * Holds a note, a comment on it and display fields, all nullable and null by default, plus members
 * inherited from UserParent.
 */
package com.melnenix.chuyu.model

import com.google.gson.annotations.SerializedName

data class AtNote(

        var avi: String? = null,

        var comment_content: String? = null,

        var comment_id: Int? = null,

        var create_time: String? = null,

        var level: Int? = null,

        var nc_type: Int? = null,

        var note_content: String? = null,

        var note_id: Int? = null,

        var reply_comment: String? = null,

        var svip: Int? = null,

        @SerializedName(value = "type", alternate = ["note_type"])
        var note_type: Int? = null,

        var comment_name: String? = null
) : UserParent()
