// Stand-in for the Facebook SDK's FacebookException (a sign-in service, not rebuilt here).
package com.facebook

open class FacebookException(message: String?) : RuntimeException(message)
