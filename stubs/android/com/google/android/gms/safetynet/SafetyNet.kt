// Stand-in for SafetyNet's reCAPTCHA (a verification service that needs Google Play services and
// the maker's site key): every check passes at once and answers, through a real Task, with a fresh
// token for the site key.
package com.google.android.gms.safetynet

import android.app.Activity
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

object SafetyNet {
    fun getClient(activity: Activity) = SafetyNetClient()
}

class SafetyNetClient {
    fun verifyWithRecaptcha(siteKey: String): Task<SafetyNetApi.RecaptchaTokenResponse> =
        Tasks.forResult(SafetyNetApi.RecaptchaTokenResponse("$siteKey:${UUID.randomUUID()}"))
}

class SafetyNetApi {
    class RecaptchaTokenResponse(val tokenResult: String?)
}
