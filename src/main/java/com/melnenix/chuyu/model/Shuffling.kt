/*
 * Data holder for an image, type flag, source and title.
 */
package com.melnenix.chuyu.model

data class Shuffling(
    var img: String?,
    var is_type: Int?,
    var src: String?,
    var title: String?
)
