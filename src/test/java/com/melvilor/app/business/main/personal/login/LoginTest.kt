/*
 * Checks login by phone code and by WeChat on the screen reached through ARouter. Success or
 * failure is judged by the access token kept in the `melvilor-sp` preferences file. askForCode
 * asks the app for a code and then polls SmsInbox for the one sent to that number. A fresh number
 * from newPhone keeps runs apart. WeChat replies are delivered with
 * host.launch(wechat.answer(...)), and the tests then look at the toast, the top activity and the
 * token. The agreement checkbox has to be checked before either the code button or the WeChat
 * request works.
 */
package com.melvilor.app.business.main.personal.login

import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.melvilor.app.business.main.MainActivity
import com.melvilor.app.business.main.openRoute
import com.melvilor.app.business.main.recreatedCopiesOf
import com.melvilor.app.testsupport.AppTest
import com.melvilor.app.testsupport.SmsInbox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class LoginTest : AppTest() {

    /**
     * This is a getter, so each read sees the value stored at that moment. The tests treat an
     * empty string as logged out.
     */
    private val token get() = SPUtils.getInstance("melvilor-sp").getString("sp_access_token")

    private fun openLogin() {
        // greenChannel skips ARouter interceptors. pump then lets the queued launch run, so the
        // activity exists before the first find.
        ARouter.getInstance().build("/personal/LoginActivity").greenChannel().navigation()
        host.pump()
    }

    /** Asks for a code for [phone] on the login screen and returns the code that the server sent. */
    private fun askForCode(phone: String): String {
        host.type("input_phone", phone)
        // The code button stays disabled until the agreement box is checked, as
        // codeButtonNeedsTheAgreementAndElevenCharacters shows.
        host.tap("cb_agreed")
        host.tap("btn_get_verification_code")
        var code: String? = null
        // take returns null until a code for this number has arrived, and also stores it in code.
        // If no code arrives, waitUntil returns false and the assert fails before the !! below.
        assertTrue(host.waitUntil { SmsInbox.take(phone)?.also { code = it } != null })
        return code!!
    }

    @Test
    fun phoneCodeLogsInAndTellsThePersonalCentre() {
        openMain()
        host.tap("personal_dest")
        host.tap("tv_nick_name")
        assertTrue(host.top is LoginActivity)
        val phone = newPhone()
        // Typing the code submits it; no button is tapped.
        host.type("input_verification_code", askForCode(phone))
        assertTrue(host.waitUntil { host.top is MainActivity })
        assertTrue(token.isNotEmpty())
        // The default nickname is a fixed prefix plus the last four digits of the number, so a
        // number ending in 4321 gives the prefix followed by 4321.
        assertTrue(host.waitUntil { (host.find("tv_nick_name") as TextView).text == "用户" + phone.takeLast(4) })
    }

    @Test
    fun codeButtonNeedsTheAgreementAndElevenCharacters() {
        openLogin()
        val button = host.find("btn_get_verification_code")!!
        assertNotNull(host.find("p_agreement_suggests"))
        // Eleven digits without the agreement still leave the button disabled, and the agreement
        // hint stays visible.
        host.type("input_phone", "13800000001")
        assertFalse(button.isEnabled)
        host.tap("cb_agreed")
        assertTrue(button.isEnabled)
        assertNull(host.find("p_agreement_suggests"))
        // Ten characters disable the button again, even with the agreement checked.
        host.type("input_phone", "1380000000")
        assertFalse(button.isEnabled)
        host.type("input_phone", "13800000001")
        // A second tap unchecks the box. The button is disabled again and the hint comes back.
        host.tap("cb_agreed")
        assertFalse(button.isEnabled)
        assertNotNull(host.find("p_agreement_suggests"))
    }

    @Test
    fun wrongCodeShowsTheErrorAndStays() {
        openLogin()
        val code = askForCode(newPhone())
        // This picks a code that cannot match the real one: 111111 if the server sent 000000, and
        // 000000 otherwise.
        host.type("input_verification_code", if (code == "000000") "111111" else "000000")
        assertTrue(host.waitUntil { host.find("验证码错误") != null })
        assertTrue(host.top is LoginActivity)
        assertEquals("", token)
    }

    @Test
    fun wechatCodeLogsIn() {
        openLogin()
        host.tap("cb_agreed")
        host.tap("btn_wechat_login")
        // Prefixing a fresh number gives each run a different answer code.
        host.launch(wechat.answer("wx" + newPhone()))
        // Every activity is checked, not only the top one, so the login screen must have finished
        // completely.
        assertTrue(host.waitUntil { host.activities.none { it is LoginActivity } })
        assertTrue(token.isNotEmpty())
    }

    @Test
    fun wechatNeedsTheAgreementAndCancelOrDenyOnlyToast() {
        openLogin()
        host.tap("btn_wechat_login")
        // Without the agreement, tapping the WeChat button sends no request.
        assertFalse(wechat.hasRequest)
        host.tap("cb_agreed")
        // Cancelling and denying must each produce only a toast. The login screen stays and no
        // token is stored.
        for ((answer, toast) in listOf("cancel" to "取消微信登录", "deny" to "拒绝微信登录")) {
            host.tap("btn_wechat_login")
            host.launch(wechat.answer(answer))
            assertTrue(toastShown(toast))
            assertTrue(host.top is LoginActivity)
        }
        assertEquals("", token)
    }

    @Test
    fun aRecreatedLoginScreenKeepsOnePage() {
        openRoute<LoginActivity>("/personal/LoginActivity")
        assertEquals(1, recreatedCopiesOf<LoginFragment>())
    }
}
