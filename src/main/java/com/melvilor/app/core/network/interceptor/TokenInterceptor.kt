/*
 * Adds an Authorization header, built from a pluggable token source, to each request whose token
 * is non-blank; requests without a token go out unchanged.
 */
package com.melvilor.app.core.network.interceptor

import com.melvilor.app.core.network.utils.TokenUtils
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * @Description: TOKEN拦截器
 */
class TokenInterceptor : Interceptor {
  /**
   * Both constructors assign this, so it is initialised before intercept can run.
   */
  private lateinit var tokenGetter: TokenUtils.TokenGetter

  constructor() {
    tokenGetter = TokenUtils.DEFAULT
  }

  constructor(tokenGetter: TokenUtils.TokenGetter) {
    this.tokenGetter = tokenGetter
  }

  @Throws(IOException::class)
  override fun intercept(chain: Interceptor.Chain): Response {
    val request = chain.request()
    val token = this.tokenGetter.getToken()
    val finalRequest = if (token.isNotBlank()) {
      // With type "jwt" and token "abc" the header value is "jwt abc"; an empty type sends the
      // bare token.
      val headerToken = if (this.tokenGetter.getTokenType().isEmpty()) {
        this.tokenGetter.getToken()
      } else {
        "${this.tokenGetter.getTokenType()} ${this.tokenGetter.getToken()}"
      }
      // addHeader appends, so an Authorization header already on the request stays alongside this
      // one.
      request.newBuilder()
        .addHeader(
          TokenUtils.AUTHORIZATION,
          headerToken
        )
        .build()
    } else {
      request
    }
    return chain.proceed(finalRequest)
  }
}
