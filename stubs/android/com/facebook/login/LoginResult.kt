// Stand-in for the Facebook SDK's login result (a sign-in service that needs the maker's Facebook
// app).
package com.facebook.login

import com.facebook.AccessToken

class LoginResult(val accessToken: AccessToken)
