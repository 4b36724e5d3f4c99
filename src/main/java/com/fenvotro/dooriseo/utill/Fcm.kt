/*
 * Turns each incoming FCM message into a system notification. onMessageReceived takes the
 * notification title and body, using empty strings when they are absent, plus the data map, and
 * passes them to sendNotification. That method builds a PendingIntent for MainActivity, copies the
 * data entry "fcm" into it and posts the notification on a high-importance channel. onNewToken
 * only logs the refresh.
 */
package com.fenvotro.dooriseo.utill

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.fenvotro.dooriseo.MainActivity
import com.fenvotro.dooriseo.R

class Fcm: FirebaseMessagingService() {
    /**
     * Create and show a simple notification containing the received FCM message.
     */
    private fun sendNotification(title: String, messageBody: String, data: Map<String, String>) {
        // With CLEAR_TOP, if MainActivity is already in the task, the activities above it are
        // removed and it is brought forward.
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        val fcm = data["fcm"]
        // The extra is added only when the data map has the key.
        fcm?.let { intent.putExtra("fcm", it) }


        // Request code 0 with FLAG_UPDATE_CURRENT means each new message overwrites the extras of
        // the previous PendingIntent. ONE_SHOT lets it fire once. On API 31 and up a mutability
        // flag is required, so IMMUTABLE is added there.
        val pendingIntent =
            PendingIntent.getActivity(
                this, 0 /* Request code */, intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                else  PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT
            )

        val channelId = "my_channel"
        val channelName = "Channel Title"
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder =
            NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.foci)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager


        // Channels exist only from API 26. Creating the same ID again on every message does not
        // change an existing channel's importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel =
                NotificationChannel(
                    channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH
                )
            notificationManager.createNotificationChannel(channel)
        }

        // The fixed ID 0 makes each new notification replace the last, so only the latest message
        // stays in the bar.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build())
    }



    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        val data = remoteMessage.data
        // A data-only message has no notification part, so title and body are both "" here.
        val title = remoteMessage.notification?.title ?: ""
        val body = remoteMessage.notification?.body ?: ""

        // 아래의 함수 실행을 통해 FCM 메시지를 Notification 형식으로 변환하여 Notification Bar에 추가
        sendNotification(title, body, data)
    }

    /**
     * The token is only logged, not stored or sent.
     */
    override fun onNewToken(token: String) {
        Log.d("Fcm", "Refreshed token")
        super.onNewToken(token)
    }
}
