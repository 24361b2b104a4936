package com.melvilor.app.core.network.utils

import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

/**
 * OkHttp helpers.
 */
object Okhttp3Utils {

    /**
     * Logs each call through logger: at BODY the request line, headers and body, then the
     * response code, headers and body; at NONE nothing.
     */
    class HttpLoggingInterceptor(private val logger: (message: String) -> Unit) : Interceptor {

        enum class Level { NONE, BODY }

        private var level = Level.NONE

        fun setLevel(level: Level): HttpLoggingInterceptor {
            this.level = level
            return this
        }

        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            if (level == Level.NONE) return chain.proceed(request)
            logger("--> ${request.method()} ${request.url()}")
            request.headers().names().forEach { logger("$it: ${request.header(it)}") }
            request.body()?.let { body ->
                val buffer = Buffer()
                body.writeTo(buffer)
                logger(buffer.readUtf8(minOf(buffer.size(), MAX_BODY_LOG)))
            }
            val startNs = System.nanoTime()
            val response = chain.proceed(request)
            val tookMs = (System.nanoTime() - startNs) / 1_000_000
            logger("<-- ${response.code()} ${response.message()} ${request.url()} (${tookMs}ms)")
            response.headers().names().forEach { logger("$it: ${response.header(it)}") }
            // peekBody leaves the body for the caller to read.
            logger(response.peekBody(MAX_BODY_LOG).string())
            return response
        }
    }

    private const val MAX_BODY_LOG = 256 * 1024L
}
