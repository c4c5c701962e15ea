/*
 * Album data whose fields are all nullable and default to null.
 */
package com.melnenix.chuyu.model

data class AlbumInfo(
        var edit_photo_num: Int? = null,
        var ephoto_time: String? = null,
        var photo: List<ValueData>? = null,
        var photo_limit: Int? = null,
        var status: Int? = null
)
