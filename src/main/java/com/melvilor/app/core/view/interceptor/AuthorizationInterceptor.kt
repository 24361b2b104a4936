/*
 * Checks each ARouter navigation that runs through interceptors against the login state: it
 * proceeds only when the repository's access token is non-empty; otherwise the login screen opens
 * and the original navigation is stopped.
 */
package com.melvilor.app.core.view.interceptor

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.alibaba.android.arouter.launcher.ARouter
import com.melvilor.app.business.main.personal.PersonalRespository
import com.melvilor.app.core.AppConstants
import org.koin.core.KoinComponent
import org.koin.core.inject

@Interceptor(priority = 1, name = AppConstants.AUTHORIZATION_INTERCEPTOR)
class AuthorizationInterceptor : IInterceptor, KoinComponent {

    /**
     * Resolved lazily from Koin the first time process reads it.
     */
    val personalRespository: PersonalRespository by inject()

    override fun init(context: Context) {
    }

    override fun process(postcard: Postcard, callback: InterceptorCallback) {
        if (personalRespository.loadAccessToken().isNotEmpty()) {
            callback.onContinue(postcard)
        } else {
            // greenChannel skips interceptors for the login route, so opening it does not run this
            // check again.
            ARouter.getInstance().build("/personal/LoginActivity").greenChannel().navigation()
            // Interrupting hands the exception to the caller's interrupt callback, and the
            // original target is not opened.
            callback.onInterrupt(RuntimeException("授权异常"))
        }
    }
}
