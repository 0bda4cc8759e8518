// Stand-in for Firebase Messaging's service (a push service that needs Google Play services and the
// maker's Firebase project): a MESSAGING_EVENT intent started on it is handed on as a data message,
// its extras being the message's data.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {

    open fun onNewToken(s: String) {}

    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == "com.google.firebase.MESSAGING_EVENT")
            onMessageReceived(RemoteMessage(intent.extras ?: android.os.Bundle()))
        stopSelf(startId)
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
