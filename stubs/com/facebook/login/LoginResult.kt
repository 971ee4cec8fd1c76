// Stand-in for the Facebook SDK's LoginResult (a sign-in service, not rebuilt here).
package com.facebook.login

import com.facebook.AccessToken

class LoginResult internal constructor(val accessToken: AccessToken)
