/*
 * Posts chat notifications on a single channel. On API 26 and above createNotificationChannel has
 * to run before showMessageNotification, since a notification for a channel that does not exist is
 * not shown.
 */
package com.talvitia.chatapp.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.talvitia.chatapp.MainActivity
import com.talvitia.chatapp.R

object NotificationHelper {
    private const val CHANNEL_ID = "chat_messages"

    // 通知渠道只在 API 26 及以上需要
    fun createNotificationChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
            context.getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
        }
    }

    // 新消息通知，点击打开 MainActivity
    fun showMessageNotification(context: Context, text: String, title: String) {
        // NEW_TASK lets a non-activity context start it; CLEAR_TOP closes activities that sit
        // above an existing MainActivity in the task.
        val intent = Intent(context, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(text)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
        // The id is the millisecond clock cut to Int, so separate messages add separate
        // notifications; two in the same millisecond share an id, and the later one replaces the
        // earlier.
        NotificationManagerCompat.from(context).notify(System.currentTimeMillis().toInt(), notification)
    }
}
