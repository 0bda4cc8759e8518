// Stand-in for Firebase Messaging's entry point (a push service that needs Google Play services and
// the maker's Firebase project): topic subscriptions are kept in this process; nothing is sent.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseMessaging private constructor() {

    /**
     * The SDK has no such property; tests read subscriptions here.
     */
    val topics = mutableSetOf<String>()

    fun subscribeToTopic(topic: String): Task<Void?> {
        topics.add(topic)
        return Tasks.forResult(null)
    }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance() = instance
    }
}
