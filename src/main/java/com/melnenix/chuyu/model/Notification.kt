/*
 * Describes a notification that doubles as a multi-type list item: type selects the view kind, and
 * getImageOrIcon returns either an image string or a drawable resource ID.
 */
package com.melnenix.chuyu.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.melnenix.chuyu.R

/**
 * @desc 通知
 */
data class Notification(
    var add_time: String? = null,
    var content: String? = null,
    var is_type: Int? = null,
    var msg_id: Int? = null,
    var status: Int? = null,
    var title: String? = null,
    var image: String? = null,
    var type: Int? = null
) : UserParent(), MultiItemEntity {
    /**
     * A null type falls back to view kind 1.
     */
    override val itemType: Int get() =
        type ?: 1

    // The image if one is set, otherwise the icon for the notice kind
    fun getImageOrIcon(): Any? {
        // An empty image string counts as absent, so it also falls through to the icon.
        return if (!image.isNullOrEmpty()) {
            image!!
        } else {
            // Only is_type 1 to 7 map to icons; any other value, null included, returns null.
            when (is_type) {
                1 ->
                    R.drawable.ic_notice_picture
                2 ->
                    R.drawable.ic_notice_violation
                3 ->
                    R.drawable.ic_notice_ticket
                4 ->
                    R.drawable.ic_notice_member
                5 ->
                    R.drawable.ic_notice_friend
                6 ->
                    R.drawable.ic_system_notice
                7 ->
                    R.drawable.ic_notice_opinion
                else ->
                    null
            }
        }
    }
}
