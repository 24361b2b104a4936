/*
 * Passes each request on unchanged and checks the returned status; on 500 it runs the optional
 * handler, then returns the same response to the caller.
 */
package com.melvilor.app.core.network.interceptor

import java.io.IOException
import java.net.HttpURLConnection
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * HTTP的500拦截器
 *
 */
class Http500Interceptor(var handler: ((req: Request, resp: Response) -> Unit)?) :
  Interceptor {
  @Throws(IOException::class)
  override fun intercept(chain: Interceptor.Chain): Response {
    val request = chain.request()
    val response = chain.proceed(request)
    if (HttpURLConnection.HTTP_INTERNAL_ERROR == response.code()) {
      // The handler sees the response before the caller does; a null handler leaves this a plain
      // pass-through.
      this.handler?.invoke(request, response)
    }
    return response
  }
}
