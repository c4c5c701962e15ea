/*
 * Holds a VIP privilege's id, title, description and image, each optional.
 */
package com.melnenix.chuyu.model

data class VipPrivilege(
    var desc: String? = null,
    var id: Int? = null,
    var image: String? = null,
    var title: String? = null
)
