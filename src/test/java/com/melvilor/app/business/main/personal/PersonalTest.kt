/*
 * Tests the personal tab: the nickname and bookmark count before and after login, the count
 * refreshing when the tab is shown again, and the menu entries that lead to login while logged out
 * but to their own screens once logged in. opens() taps an entry, waits for the expected activity,
 * finishes it and waits for the main screen to be on top again, so entries can be tried one after
 * another.
 */
package com.melvilor.app.business.main.personal

import android.app.Activity
import android.widget.TextView
import com.melvilor.app.business.main.personal.bind.BindActivity
import com.melvilor.app.business.main.personal.bookmark.MyBookMarkActivity
import com.melvilor.app.business.main.personal.comment.MyCommentActivity
import com.melvilor.app.business.main.personal.contact.ContactActivity
import com.melvilor.app.business.main.personal.feedback.opinion.OpinionFeedbackActivity
import com.melvilor.app.business.main.personal.history.HistoryActivity
import com.melvilor.app.business.main.personal.login.LoginActivity
import com.melvilor.app.business.main.personal.setting.SettingActivity
import com.melvilor.app.business.main.personal.share.MyShareActivity
import com.melvilor.app.business.main.MainActivity
import com.melvilor.app.testsupport.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PersonalTest : AppTest() {

    private fun text(id: String) = (host.find(id) as? TextView)?.text?.toString()

    /** The menu entries that need a login, with the screens they open. */
    private val gated = listOf(
        "btn_comments" to MyCommentActivity::class.java,
        "btn_share" to MyShareActivity::class.java,
        "cb_bookmark" to MyBookMarkActivity::class.java,
        "btn_history" to HistoryActivity::class.java,
        "btn_account_bind" to BindActivity::class.java,
        "btn_feedback" to OpinionFeedbackActivity::class.java
    )

    private fun openPersonal() {
        openMain()
        host.tap("personal_dest")
    }

    /** Taps the entry and checks that [screen] comes up, then goes back to the main screen. */
    private fun opens(entry: String, screen: Class<out Activity>) {
        host.tap(entry)
        assertTrue("$entry opens ${screen.simpleName}", host.waitUntil { screen.isInstance(host.top) })
        // Finishing the activity and waiting for MainActivity puts the tab back in front before
        // the next entry is tried.
        host.top!!.finish()
        assertTrue(host.waitUntil { host.top is MainActivity })
    }

    @Test
    fun showsTheUserAndRefreshesTheCountsWhenShownAgain() {
        openPersonal()
        assertEquals("点击登录", text("tv_nick_name"))
        val phone = newPhone()
        logIn(phone)
        // The nickname is "用户" plus the phone's last four characters, and a new phone starts with
        // zero bookmarks.
        assertTrue(host.waitUntil { text("tv_nick_name") == "用户" + phone.takeLast(4) && text("tv_bookmark_count") == "收藏 0" })

        host.tap("recommend_dest")
        assertTrue(host.waitUntil { host.find("btn_header") != null })
        // btn_header on the feed bookmarks a document, so returning to the tab must show the count
        // raised to 1.
        host.tap("btn_header")
        assertTrue(toastShown("收藏成功"))
        host.tap("personal_dest")
        assertTrue(host.waitUntil { text("tv_bookmark_count") == "收藏 1" })
    }

    @Test
    fun loginGatedEntriesOpenTheLoginScreenWhileLoggedOut() {
        openPersonal()
        opens("tv_nick_name", LoginActivity::class.java)
        for ((entry, _) in gated) opens(entry, LoginActivity::class.java)
        // Settings and contact open their own screens even while logged out.
        opens("btn_setting", SettingActivity::class.java)
        opens("btn_contact", ContactActivity::class.java)
    }

    @Test
    fun menuEntriesOpenTheirScreensOnceLoggedIn() {
        openPersonal()
        logIn()
        for ((entry, screen) in gated) opens(entry, screen)
    }
}
