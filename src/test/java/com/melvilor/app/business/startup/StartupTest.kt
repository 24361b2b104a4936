package com.melvilor.app.business.startup

import com.melvilor.app.business.main.MainActivity
import com.melvilor.app.testsupport.AppTest
import org.junit.Assert.assertTrue
import org.junit.Test

class StartupTest : AppTest() {

    @Test
    fun launcherReachesMainActivityThroughTheAgreement() {
        host.launchLauncher()
        assertTrue(host.waitUntil { host.find("btn_ok") != null })
        host.tap("btn_ok")
        assertTrue(host.waitUntil { host.top is MainActivity })
    }
}
