/*
 * Checks three things about the agreement and privacy policy screen. The two links in the startup
 * dialog open it, and so does a button on the login screen. Recreating the screen must leave one
 * fragment, not a stacked copy. page() reads the HTML that was last loaded into the tv_content
 * WebView through Robolectric's shadow, and falls back to an empty string when there is no such
 * view or nothing was loaded.
 */
package com.melvilor.app.business.startup

import android.webkit.WebView
import com.alibaba.android.arouter.launcher.ARouter
import com.melvilor.app.business.main.recreatedCopiesOf
import com.melvilor.app.testsupport.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AgreementPolicyTest : AppTest() {

    /** The text that the page's WebView shows. */
    private fun page(): String = (host.find("tv_content") as? WebView)
        ?.let { shadowOf(it).lastLoadDataWithBaseURL?.data } ?: ""

    @Test
    fun startupDialogLinksOpenTheAgreementAndThePolicy() {
        host.launchLauncher()
        assertTrue(host.waitUntil { host.find("《用户协议》") != null })
        // The host taps a link by calling the clickable span whose text matches, so the link's own
        // handler runs.
        host.tap("《用户协议》")
        assertTrue(host.waitUntil { host.top is AgreementPolicyActivity && "欢迎使用本应用" in page() })
        host.back()
        // Back returns to the startup screen with its dialog still open, which the next tap on the
        // policy link relies on.
        assertTrue(host.top is StartupActivity)
        host.tap("《隐私政策》")
        assertTrue(host.waitUntil { host.top is AgreementPolicyActivity && "我们仅收集" in page() })
    }

    @Test
    fun loginScreenOpensTheAgreementPage() {
        ARouter.getInstance().build("/personal/LoginActivity").greenChannel().navigation()
        host.pump()
        host.tap("btn_user_agreement")
        assertTrue(host.waitUntil { "欢迎使用本应用" in page() })
        host.back()
        // Back from the agreement page returns to the login screen, which shows its phone input
        // again.
        assertNotNull(host.find("input_phone"))
    }

    @Test
    fun aRecreatedAgreementScreenKeepsOnePage() {
        host.launchLauncher()
        assertTrue(host.waitUntil { host.find("《用户协议》") != null })
        host.tap("《用户协议》")
        assertTrue(host.waitUntil { host.top is AgreementPolicyActivity })
        // The agreement fragment is expected to be counted once.
        assertEquals(1, recreatedCopiesOf<AgreementPolicyActivity.AgreementFragment>())
    }
}
