/*
 * Tests the contact screen: its email, account label and introduction come from the server, and
 * recreating it keeps one ContactFragment.
 */
package com.melvilor.app.business.main.personal.contact

import android.widget.TextView
import com.melvilor.app.business.main.openRoute
import com.melvilor.app.business.main.recreatedCopiesOf
import com.melvilor.app.testsupport.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ContactTest : AppTest() {

    @Test
    fun showsTheContactDetailsFromTheServer() {
        openMain()
        host.tap("我的")
        host.tap("联系我们")
        // The layout's own label "邮箱：" shows until the server's answer arrives.
        assertTrue(host.waitUntil { host.find("邮箱：contact@appserver.example") != null })
        // The email line is the layout's label directly followed by the server's address, while
        // the account line below has a space after its label.
        assertEquals("邮箱：contact@appserver.example", (host.find("tv_email") as TextView).text.toString())
        assertEquals("公众号： 投资百科助手", (host.find("tv_gzh") as TextView).text.toString())
        assertTrue(host.screen().contains("我们致力于为投资者提供公告、研报、新闻与调研纪要的一站式阅读与检索服务。"))
    }

    @Test
    fun aRecreatedContactScreenKeepsOnePage() {
        logIn()
        openRoute<ContactActivity>("/personal/ContactActivity")
        assertEquals(1, recreatedCopiesOf<ContactFragment>())
    }
}
