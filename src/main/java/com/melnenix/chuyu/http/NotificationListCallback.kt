/*
 * Extracts msg_list from a NotificationList Result and passes that list to success.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.Notification
import com.melnenix.chuyu.model.NotificationList

class NotificationListCallback(val success: (List<Notification>) -> Unit) :
    (Result<NotificationList>) -> Unit {
    override fun invoke(result: Result<NotificationList>) {
        // Both data and msg_list must be non-null; if either is null, success is not invoked.
        result.data?.msg_list?.let { success(it) }
    }
}
