// Stand-in for Firebase Messaging's message (a push service that needs Google Play services and the
// maker's Firebase project): the data of a message, read from a Bundle of strings.
package com.google.firebase.messaging

import android.os.Bundle

class RemoteMessage(private val bundle: Bundle) {
    val data: Map<String, String>
        get() = bundle.keySet().associateWith { bundle.getString(it) ?: "" }
}
