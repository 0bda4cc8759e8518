// Stand-in for the Facebook SDK's login button (a sign-in service that needs the maker's Facebook
// app): a plain button; a tap reports a cancelled login to the registered callback.
package com.facebook.login.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.login.LoginResult

class LoginButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatButton(context, attrs) {

    init {
        text = "Facebook"
    }

    /**
     * The permissions are ignored here; the SDK asks for them when the login starts.
     */
    fun setPermissions(permissions: List<String>) {}

    fun registerCallback(callbackManager: CallbackManager, callback: FacebookCallback<LoginResult>) {
        setOnClickListener { callback.onCancel() }
    }
}
