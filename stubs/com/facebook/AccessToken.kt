// Stand-in for the Facebook SDK's AccessToken (a sign-in service, not rebuilt here): tokens are "facebook:<e-mail>", as the backend stand-in takes.
package com.facebook

class AccessToken internal constructor(val token: String)
