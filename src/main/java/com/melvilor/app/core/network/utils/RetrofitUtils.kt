package com.melvilor.app.core.network.utils

import com.alibaba.fastjson.JSON
import com.melvilor.app.core.network.bean.ResponseError
import com.melvilor.app.core.network.config.RetrofitConfig
import com.melvilor.app.core.network.exception.BizException
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the app's Retrofit from RetrofitConfig. The system property rest.base.url, when set,
 * points it at another server (it must end with "/").
 */
object RetrofitUtils {

    /**
     * A non-2xx answer whose body is {"code":…,"message":…} becomes BizException, which the
     * callers' error branches show; other answers pass through unchanged.
     */
    private val BIZ_ERROR_INTERCEPTOR = Interceptor { chain ->
        val response = chain.proceed(chain.request())
        if (!response.isSuccessful) {
            val error = try {
                JSON.parseObject(response.peekBody(Long.MAX_VALUE).string())
            } catch (e: Exception) {
                null
            }
            val code = error?.getString("code")
            if (error != null && code != null) {
                response.close()
                throw BizException(ResponseError(code, error.getString("message")))
            }
        }
        response
    }

    fun retrofit(): Retrofit {
        val client = OkHttpClient.Builder()
            .connectTimeout(RetrofitConfig.CONNECT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(RetrofitConfig.READ_TIMEOUT, TimeUnit.SECONDS)
            // First added is outermost, so the 401 and 500 handlers still see the raw answer.
            .addInterceptor(BIZ_ERROR_INTERCEPTOR)
            .addInterceptor(RetrofitConfig.TOKEN_INTERCEPTOR)
            .addInterceptor(RetrofitConfig.APP_VERSION_INTERCEPTOR)
            .addInterceptor(RetrofitConfig.HTTP_401_INTERCEPTOR)
            .addInterceptor(RetrofitConfig.HTTP_500_INTERCEPTOR)
            .addInterceptor(RetrofitConfig.HTTP_LOGGING_INTERCEPTOR)
            .build()
        return Retrofit.Builder()
            .baseUrl(System.getProperty("rest.base.url", RetrofitConfig.REST_BASE_URL))
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }
}
