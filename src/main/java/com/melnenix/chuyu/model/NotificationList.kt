package com.melnenix.chuyu.model

/**
 * @desc 通知
 */
data class NotificationList(
    var msg_list: List<Notification>?
)
