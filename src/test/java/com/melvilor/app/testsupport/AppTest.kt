package com.melvilor.app.testsupport

import com.alibaba.android.arouter.core.InterceptorServiceImpl
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.melvilor.stubserver.StubServer
import com.melvilor.app.business.main.MainActivity
import com.melvilor.app.business.main.personal.login.LoginActivity
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit

/**
 * Base of the job tests: the real Application (from the manifest) against the stand-in server, the
 * app driven through [host] as a user would, WeChat stood in by [wechat].
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val host = AppHost()
    val wechat = WechatStandIn()

    init {
        wechat.install()
        host.outsideHandler = { wechat.receive(it) }
    }

    /** A phone number that no earlier login used, so each test starts with a new user. */
    fun newPhone(): String = "139" + (10_000_000 + phones.incrementAndGet()).toString().takeLast(8)

    /** Logs in through the login screen with the code that the stand-in server sends. */
    fun logIn(phone: String = newPhone()) {
        ARouter.getInstance().build("/personal/LoginActivity").greenChannel().navigation()
        host.pump()
        host.type("input_phone", phone)
        host.tap("cb_agreed")
        host.tap("btn_get_verification_code")
        var code: String? = null
        assertTrue(host.waitUntil { SmsInbox.take(phone)?.also { code = it } != null })
        host.type("input_verification_code", code!!)
        assertTrue(host.waitUntil { host.activities.none { it is LoginActivity } })
    }

    /**
     * Opens the main screen from the launcher, once the splash has stored the tab lists that the tabs
     * read; on a first start runs [beforeAgreeing] and agrees. Then closes the update offer that the
     * server makes to this version.
     */
    fun openMain(beforeAgreeing: () -> Unit = {}) {
        host.launchLauncher()
        val sp = SPUtils.getInstance("melvilor-sp")
        assertTrue(host.waitUntil { sp.getString("sp_main_tabs", "{}") != "{}" && sp.getString("sp_hot_point_tabs", "{}") != "{}" })
        if (host.find("btn_ok") != null) {
            beforeAgreeing()
            host.tap("btn_ok")
        }
        assertTrue(host.waitUntil { host.top is MainActivity && host.find("btn_cancel") != null })
        host.tap("btn_cancel")
    }

    /** Every toast shown during this test that the helpers below have looked at. */
    val toasts = ArrayList<String>()

    /** Waits until a toast with [text] has shown during this test (earlier ones count too). */
    fun toast(text: String) = host.waitUntil { toasts.addAll(host.newToasts()); text in toasts }

    /** Waits until a toast with [text] shows (among those not yet looked at). */
    fun toastShown(text: String, millis: Long = 20_000): Boolean {
        val from = toasts.size
        return host.waitUntil(millis) { toasts.addAll(host.newToasts()); text in toasts.subList(from, toasts.size) }
    }

    @After
    fun closeApp() {
        // A request still on its way would end in the next test's app, without its user: there a
        // 401 opens the login screen.
        val calls = (KoinContextHandler.get().get<Retrofit>().callFactory() as OkHttpClient).dispatcher()
        host.waitUntil { calls.runningCallsCount() == 0 }
        host.finishAll()
        stopKoin()
        // utilcode keeps each SPUtils (with the preferences of the test's Application) in a static
        // map; dropping them gives the next test the fresh preferences of its own Application.
        (SPUtils::class.java.getDeclaredField("SP_UTILS_MAP").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        ARouter.openDebug()
        ARouter.getInstance().destroy()
        // ARouter keeps "interceptors ready" in a static: cleared, the next app's navigations wait for
        // that app's own interceptors instead of running before they are loaded.
        InterceptorServiceImpl::class.java.getDeclaredField("interceptorHasInit")
            .apply { isAccessible = true }.setBoolean(null, false)
    }

    companion object {
        /** One server for the whole run, started before the first Application needs it. */
        val server: StubServer by lazy { StubServer.start(0) }

        private val phones = java.util.concurrent.atomic.AtomicInteger((System.currentTimeMillis() % 1_000_000).toInt())

        init {
            SmsInbox
            System.setProperty("rest.base.url", server.baseUrl)
        }
    }
}
