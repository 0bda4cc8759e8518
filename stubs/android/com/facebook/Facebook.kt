// Stand-in for the Facebook SDK's login types (a sign-in service that needs the maker's Facebook
// app): the app keeps its Facebook button hidden, so nothing here signs anyone in.
package com.facebook

interface CallbackManager {
    object Factory {
        fun create(): CallbackManager = object : CallbackManager {}
    }
}

interface FacebookCallback<T> {
    fun onSuccess(result: T)
    fun onCancel()
    fun onError(error: FacebookException)
}

class FacebookException(message: String? = null) : RuntimeException(message)

class AccessToken(val userId: String)
