/*
 * Posts a high-importance, auto-cancelling, vibrating notification with localized title and
 * message each time this receiver gets a broadcast.
 */
package br.com.mividor.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

import br.com.mividor.R

class AlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        @Suppress("DEPRECATION")
        val nb = Notification.Builder(context)
                .setSmallIcon(R.drawable.logo_white)
                .setContentTitle(context.getString(R.string.times_up))
                .setContentText(context.getString(R.string.times_up_message))
                .setAutoCancel(true)
                .setVibrate(longArrayOf(1000, 1000))

        // From Android O on, a notification needs a channel, so the channel is created and
        // attached before building; repeated creation with the same id reuses it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val id = "channel 101010"
            val nc = NotificationChannel(id, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH)
            nm.createNotificationChannel(nc)
            nb.setChannelId(id)
        }
        // The fixed id makes each new alarm replace the earlier notification from this receiver
        // instead of adding another.
        nm.notify(101010, nb.build())
    }

}
