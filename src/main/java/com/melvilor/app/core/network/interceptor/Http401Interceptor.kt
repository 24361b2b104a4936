/*
 * Passes each request on unchanged and checks the returned status; on 401 it runs the optional
 * handler, then returns the same response to the caller.
 */
package com.melvilor.app.core.network.interceptor

import java.io.IOException
import java.net.HttpURLConnection
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * HTTP的401拦截器
 *
 */
class Http401Interceptor(
  var handler: ((req: Request, resp: Response) -> Unit)?
) : Interceptor {
  @Throws(IOException::class)
  override fun intercept(chain: Interceptor.Chain): Response {
    val request = chain.request()
    val response = chain.proceed(request)
    if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code()) {
      // A null handler leaves this a plain pass-through.
      this.handler?.invoke(request, response)
    }
    return response
  }
}
