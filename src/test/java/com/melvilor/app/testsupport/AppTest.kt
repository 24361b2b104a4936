package com.melvilor.app.testsupport

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.melvilor.stubserver.StubServer
import com.melvilor.app.business.main.personal.login.LoginActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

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

    /** Opens the main screen and closes the update offer that the server makes to this version. */
    fun openMain() {
        ARouter.getInstance().build("/main/MainActivity").greenChannel().navigation()
        host.pump()
        assertTrue(host.waitUntil { host.find("btn_cancel") != null })
        host.tap("btn_cancel")
    }

    @After
    fun closeApp() {
        host.finishAll()
        // utilcode keeps the preferences object across tests (a static cache): the next test starts with none stored.
        SPUtils.getInstance("melvilor-sp").clear(true)
        stopKoin()
        ARouter.openDebug()
        ARouter.getInstance().destroy()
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
