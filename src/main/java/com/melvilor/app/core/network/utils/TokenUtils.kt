package com.melvilor.app.core.network.utils

/**
 * Where TokenInterceptor gets the token it sends, and the header it sends it in.
 */
object TokenUtils {
    const val AUTHORIZATION = "Authorization"

    /**
     * Has no token, so requests go out without the header.
     */
    val DEFAULT: TokenGetter = object : TokenGetter {
        override fun getToken(): String = ""

        override fun getTokenType(): String = ""
    }

    interface TokenGetter {
        fun getToken(): String

        fun getTokenType(): String
    }
}
