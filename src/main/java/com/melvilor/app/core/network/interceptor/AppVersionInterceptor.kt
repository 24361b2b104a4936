/*
 * Adds the app version name and a fixed Android platform header to each outgoing request, then
 * passes it on down the OkHttp chain.
 */
package com.melvilor.app.core.network.interceptor

import com.blankj.utilcode.util.AppUtils
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 添加APP版本号的拦截器
 */
class AppVersionInterceptor : Interceptor {
  @Throws(IOException::class)
  override fun intercept(chain: Interceptor.Chain): Response {
    val request = chain.request()
    val version = "${AppUtils.getAppVersionName()}"
    // A blank version sends the original request with neither header.
    val finalRequest = if (version.isNotBlank()) {
      request.newBuilder()
        .addHeader("appv", version)
        .addHeader("PLATFORM", "android")
        .build()
    } else {
      request
    }
    return chain.proceed(finalRequest)
  }
}
