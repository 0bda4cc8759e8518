/*
 * Turns incoming Firebase Cloud Messaging data payloads into a system notification that opens Main
 * when tapped. onMessageReceived reads the "title" and "content" keys, falling back to the app
 * name and an empty string, and hands them to sendNotification. That method builds the tap intent,
 * registers the high-importance channel on Android O and later, then posts the notification.
 */
package br.com.mividor.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat

import br.com.mividor.Main
import br.com.mividor.R

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {
    override fun onNewToken(s: String) {
        super.onNewToken(s)
        Log.d("Firebase Token", s)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        // A missing title key yields null, so the app name is shown instead.
        val title = remoteMessage.data["title"]
        sendNotification(
            title ?: getString(R.string.app_name),
            remoteMessage.data["content"] ?: ""
        )
    }

    private fun sendNotification(title: String, content: String) {
        /** Creates an explicit intent for an Activity in your app  */
        val resultIntent = Intent(applicationContext, Main::class.java)
        val flags = 0
        val sound: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        // SINGLE_TOP with CLEAR_TOP reuses an existing Main instance instead of stacking another
        // copy.
        resultIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        val resultPendingIntent = PendingIntent.getActivity(
            applicationContext, 0, resultIntent,
            flags
        )
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Channels exist only from API 26. Creating a channel whose ID already exists adds no
        // second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            /* Create or update. */
            val channel = NotificationChannel(
                "101", "Notification", NotificationManager.IMPORTANCE_HIGH
            )
            channel.description = "Notifications"
            channel.enableLights(true)
            // Waits 0 ms, vibrates 1000 ms, pauses 500 ms, then vibrates 1000 ms.
            channel.vibrationPattern = longArrayOf(0, 1000, 500, 1000)
            channel.enableVibration(true)

            notificationManager.createNotificationChannel(channel)
        }

        // The channel ID must match the one created above, or the notification is not shown on
        // Android O and later.
        val builder = NotificationCompat.Builder(this, "101")
            .setSmallIcon(R.drawable.logo_white)
            .setContentTitle(title)
            .setAutoCancel(true)
            .setSound(sound)
            .setContentText(content)
            .setContentIntent(resultPendingIntent)
            .setWhen(System.currentTimeMillis())

        // The fixed ID 1 makes each new message replace the previous notification.
        notificationManager.notify(1, builder.build())
    }
}
