/*
 * Posts one system notification per call; a tap opens the given intent. The channel id encodes the
 * vibrate and sound pair, so at most four channels exist. On Android O and later the channel is
 * created on every call, which leaves an existing channel as it was. Before O, setDefaults carries
 * the same choice.
 */
package com.melnenix.chuyu.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat

object NotificationUtils {

    /**
     * 发送系统通知，点击打开 intent。渠道建好后声音和震动不能再改，所以每种组合各用一个渠道
     */
    fun sendNotification(
        context: Context, id: Int?, title: String?, content: String?, intent: Intent, vibrate: Boolean, sound: Boolean
    ) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // For example, vibrate true with sound false gives "message_true_false".
        val channelId = "message_${vibrate}_$sound"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(channelId, "消息通知", NotificationManager.IMPORTANCE_HIGH).apply {
                    enableVibration(vibrate)
                    // Sound stays at the channel default unless it is switched off here.
                    if (!sound) setSound(null, null)
                })
        }
        // A null id becomes 0 for both the request code and the notification id. All id-less calls
        // therefore share one PendingIntent, FLAG_UPDATE_CURRENT refreshes its extras, and each
        // such notification replaces the previous one.
        val pendingIntent = PendingIntent.getActivity(
            context, id ?: 0, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(android.R.drawable.stat_notify_chat)
            .setContentTitle(title)
            .setContentText(content)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setDefaults((if (vibrate) Notification.DEFAULT_VIBRATE else 0) or (if (sound) Notification.DEFAULT_SOUND else 0))
            .build()
        manager.notify(id ?: 0, notification)
    }
}
