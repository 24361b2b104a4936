package com.melvilor.app.core.network.utils

import okhttp3.Interceptor
import okhttp3.Response

/**
 * OkHttp helpers.
 */
object Okhttp3Utils {

    /**
     * OkHttp's logging interceptor with a Kotlin logger: at BODY each call's request and response
     * lines, headers and bodies go to logger; at NONE nothing.
     */
    class HttpLoggingInterceptor(logger: (message: String) -> Unit) : Interceptor {

        enum class Level { NONE, BODY }

        private val delegate = okhttp3.logging.HttpLoggingInterceptor { logger(it) }

        fun setLevel(level: Level): HttpLoggingInterceptor {
            delegate.level = okhttp3.logging.HttpLoggingInterceptor.Level.valueOf(level.name)
            return this
        }

        override fun intercept(chain: Interceptor.Chain): Response = delegate.intercept(chain)
    }
}
