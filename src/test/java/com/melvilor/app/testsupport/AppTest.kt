package com.melvilor.app.testsupport

import com.alibaba.android.arouter.launcher.ARouter
import com.melvilor.stubserver.StubServer
import org.junit.After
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

    @After
    fun closeApp() {
        host.finishAll()
        stopKoin()
        ARouter.openDebug()
        ARouter.getInstance().destroy()
    }

    companion object {
        /** One server for the whole run, started before the first Application needs it. */
        val server: StubServer by lazy { StubServer.start(0) }

        init {
            System.setProperty("rest.base.url", server.baseUrl)
        }
    }
}
