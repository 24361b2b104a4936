package com.melvilor.app.core.network.config

import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.melvilor.app.core.network.interceptor.AppVersionInterceptor
import com.melvilor.app.core.network.interceptor.Http401Interceptor
import com.melvilor.app.core.network.interceptor.Http500Interceptor
import com.melvilor.app.core.network.interceptor.TokenInterceptor
import com.melvilor.app.core.network.utils.Okhttp3Utils
import com.melvilor.app.core.network.utils.TokenUtils
import com.melvilor.app.core.view.dialog.DialogUtils

object RetrofitConfig {
  const val REST_BASE_URL = "https://www.appserver.example/"
  const val CONNECT_TIMEOUT = 30L
  /**
   * Every log line from this interceptor goes to logcat under the tag HTTP.
   */
  val HTTP_LOGGING_INTERCEPTOR = Okhttp3Utils.HttpLoggingInterceptor { message ->
    Log.d("HTTP", message)
  }.setLevel(Okhttp3Utils.HttpLoggingInterceptor.Level.BODY)
  /**
   * The token is read from the "melvilor-sp" store on every request, so a newly saved token applies
   * to the next call without rebuilding the interceptor. With type "jwt" the header becomes "jwt
   * <token>".
   */
  val TOKEN_INTERCEPTOR = TokenInterceptor(object : TokenUtils.TokenGetter {
    override fun getToken(): String {
      return SPUtils.getInstance("melvilor-sp").getString("sp_access_token")
    }

    override fun getTokenType(): String {
      return "jwt"
    }
  })
  /**
   * Runs after a 401 has arrived and opens the login screen. The 401 response still reaches the
   * caller.
   */
  val HTTP_401_INTERCEPTOR = Http401Interceptor { _, _ ->
    ARouter.getInstance().build("/personal/LoginActivity")
      .greenChannel().navigation()
  }
  val HTTP_500_INTERCEPTOR = Http500Interceptor { _, resp ->
    val dialog = DialogUtils.getPromptDialog("服务器错误", resp.message())
    dialog.showDialog()
  }
  const val READ_TIMEOUT = 30L

  val APP_VERSION_INTERCEPTOR = AppVersionInterceptor()
}
