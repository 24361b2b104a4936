/*
 * Tests the account-binding screen: changing the bound phone by unbinding with a code and then
 * binding a new one, recreating a code screen mid-flow, binding through the wechat answer after a
 * cancel, and binding a phone to an account made through the wechat login. Codes are polled from
 * SmsInbox for the phone that asked for them. status reads a row's right-hand text and gives an
 * empty string until that text exists. A successful bind closes the screen, so openBind is called
 * again to check the saved state.
 */
package com.melvilor.app.business.main.personal.bind

import android.widget.TextView
import com.allen.library.SuperTextView
import com.melvilor.app.business.main.personal.login.LoginActivity
import com.melvilor.app.testsupport.AppTest
import com.melvilor.app.testsupport.SmsInbox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class BindTest : AppTest() {

    /** Opens the main screen, logs [phone] in and opens the binding screen from the personal centre. */
    private fun logInAndOpenBind(phone: String = newPhone()) {
        openMain()
        logIn(phone)
        host.tap("我的")
        openBind()
    }

    /** Opens the binding screen from the personal centre. */
    private fun openBind() {
        host.tap("账号绑定")
        // Waiting for a non-empty phone status makes sure the bind state has loaded before any row
        // is read.
        assertTrue(host.waitUntil { host.top is BindActivity && status("btn_bind_phone").isNotEmpty() })
    }

    private fun status(row: String) = (host.find(row) as? SuperTextView)?.rightTextView?.text?.toString() ?: ""

    private fun text(id: String) = (host.find(id) as TextView).text.toString()

    private fun shows(fragment: Class<*>) = host.waitUntil { host.visibleFragments().any { fragment.isInstance(it) } }

    private fun enterCode(phone: String) {
        var code: String? = null
        // The poll keeps the code it finds, so typing happens only once a code exists.
        assertTrue(host.waitUntil { SmsInbox.take(phone)?.also { code = it } != null })
        host.type("input_verification_code", code!!)
    }

    /**
     * Keeps the first three and the last four characters with four asterisks between them, so
     * 13812345678 gives 138****5678.
     */
    private fun masked(phone: String) = phone.take(3) + "****" + phone.takeLast(4)

    @Test
    fun changesTheBoundPhoneThroughUnbindThenBind() {
        val phone = newPhone()
        val next = newPhone()
        logInAndOpenBind(phone)
        assertEquals("已绑定", status("btn_bind_phone"))
        assertEquals("点击绑定", status("btn_bind_wechat"))

        host.tap("btn_bind_phone")
        assertEquals("已绑定手机号码: ${masked(phone)}", text("tv_bind_phone"))
        // Changing the phone starts with an unbind step that asks for the current number and its
        // code.
        host.tap("btn_changed_phone")
        host.type("input_phone", phone)
        host.tap("btn_get_verification_code")
        enterCode(phone)
        assertTrue(toast("解绑成功"))
        // After the unbind succeeds, the phone-bind fragment takes over within the same screen.
        assertTrue(shows(PhoneBindFragment::class.java))

        host.type("input_phone", next)
        host.tap("btn_get_verification_code")
        enterCode(next)
        assertTrue(toast("绑定成功"))
        // A successful bind closes the binding screen.
        assertTrue(host.waitUntil { host.activities.none { it is BindActivity } })

        openBind()
        host.tap("btn_bind_phone")
        assertEquals("已绑定手机号码: ${masked(next)}", text("tv_bind_phone"))
    }

    /** A code screen recreated (as on a rotation) keeps its phone and sends it a new code. */
    @Test
    fun recreatedCodeScreensKeepTheirPhone() {
        val phone = newPhone()
        val next = newPhone()
        logInAndOpenBind(phone)
        host.tap("btn_bind_phone")
        host.tap("btn_changed_phone")
        for ((number, done) in listOf(phone to "解绑成功", next to "绑定成功")) {
            host.type("input_phone", number)
            host.tap("btn_get_verification_code")
            // This first code is only checked for, and after recreation enterCode waits for a code
            // again.
            assertTrue(host.waitUntil { SmsInbox.take(number) != null })
            host.recreate()
            // After recreation no BindFragment is visible, so the screen is still on the code
            // step.
            assertTrue(host.visibleFragments().none { it is BindFragment })
            enterCode(number)
            assertTrue(toast(done))
        }
    }

    @Test
    fun bindsWechatWithTheWechatAnswerAfterACancel() {
        logInAndOpenBind()
        host.tap("btn_bind_wechat")
        // A cancel answer shows the cancel toast and leaves the wechat row unbound.
        host.launch(wechat.answer("cancel"))
        assertTrue(toast("取消微信登录"))
        assertEquals("点击绑定", status("btn_bind_wechat"))

        host.tap("btn_bind_wechat")
        // newPhone gives the answer a fresh suffix.
        host.launch(wechat.answer("wx-bind-" + newPhone()))
        assertTrue(toast("微信绑定成功"))
        assertTrue(host.waitUntil { host.activities.none { it is BindActivity } })

        openBind()
        assertEquals("已绑定", status("btn_bind_wechat"))
        host.tap("btn_bind_wechat")
        assertTrue(text("tv_bind_wechat").matches(Regex("已绑定微信: 微信用户\\w+")))
    }

    /** A WeChat account has no phone: binding one takes an 11-character number and the right code. */
    @Test
    fun anUnboundPhoneIsBoundWithElevenCharactersAndTheRightCode() {
        openMain()
        host.tap("我的")
        host.tap("账号绑定")
        // Account binding while logged out leads to the login screen. The account is then created
        // through the wechat login, so it has no phone.
        assertTrue(host.waitUntil { host.top is LoginActivity })
        host.tap("cb_agreed")
        host.tap("btn_wechat_login")
        host.launch(wechat.answer("wx-login-" + newPhone()))
        assertTrue(host.waitUntil { host.activities.none { it is LoginActivity } })
        openBind()
        assertEquals("点击绑定", status("btn_bind_phone"))
        assertEquals("已绑定", status("btn_bind_wechat"))

        host.tap("btn_bind_phone")
        assertTrue(shows(PhoneBindFragment::class.java))
        val phone = newPhone()
        host.type("input_phone", phone.dropLast(1))
        // Ten characters keep the code button disabled, and the full number enables it.
        assertFalse(host.find("btn_get_verification_code")!!.isEnabled)
        host.type("input_phone", phone)
        assertTrue(host.find("btn_get_verification_code")!!.isEnabled)
        host.tap("btn_get_verification_code")

        var code: String? = null
        assertTrue(host.waitUntil { SmsInbox.take(phone)?.also { code = it } != null })
        // Types a code that differs from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        host.type("input_verification_code", if (code == "000000") "111111" else "000000")
        assertTrue(toast("绑定失败"))
        // A wrong code gives a failure toast and a prompt, the screen stays open, and btn_ok
        // dismisses the prompt before the right code is typed.
        assertTrue(host.waitUntil { host.find("验证码错误") != null })
        assertTrue(host.top is BindActivity)
        host.tap("btn_ok")

        host.type("input_verification_code", code!!)
        assertTrue(toast("绑定成功"))
        assertTrue(host.waitUntil { host.activities.none { it is BindActivity } })
        openBind()
        assertEquals("已绑定", status("btn_bind_phone"))
    }
}
