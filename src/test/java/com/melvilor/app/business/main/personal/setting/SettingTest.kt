/*
 * Checks the settings screen. The version row must show the package's versionName, and clearing
 * the cache must set the size shown to 0B and remove a search-history entry seeded into the disk
 * cache. Logout must return to MainActivity, reset the nickname text and empty the stored access
 * token. The rows are SuperTextView items whose right-hand text holds the value, read through
 * value(). The last test only checks that a recreated settings screen holds one SettingFragment.
 */
package com.melvilor.app.business.main.personal.setting

import android.widget.TextView
import com.allen.library.SuperTextView
import com.blankj.utilcode.util.CacheDiskStaticUtils
import com.blankj.utilcode.util.SPUtils
import com.melvilor.app.business.main.MainActivity
import com.melvilor.app.business.main.openRoute
import com.melvilor.app.business.main.recreatedCopiesOf
import com.melvilor.app.testsupport.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class SettingTest : AppTest() {

    /**
     * This casts without checking, so an id that is not a SuperTextView throws ClassCastException.
     */
    private fun value(id: String) = (host.find(id) as SuperTextView).rightTextView.text.toString()

    @Test
    fun settingsShowVersionAndCacheClearTheCacheAndLogOut() {
        // The entry is written before the app starts, so the cache is not empty and has a known
        // key that must disappear.
        CacheDiskStaticUtils.put("cc_search_word", "[{\"keyword\":\"半导体\",\"timestamp\":1}]")
        openMain()
        host.tap("personal_dest")
        logIn()
        host.tap("btn_setting")
        assertTrue(host.top is SettingActivity)
        val app = RuntimeEnvironment.getApplication()
        assertEquals(app.packageManager.getPackageInfo(app.packageName, 0).versionName, value("btn_app_version"))
        // The cache must show a non-zero size before it is cleared, or the check after clearing
        // would prove nothing.
        assertNotEquals("0B", value("btn_clear_cache"))

        host.tap("btn_clear_cache")
        assertEquals("0B", value("btn_clear_cache"))
        assertNull(CacheDiskStaticUtils.getString("cc_search_word"))

        host.tap("btn_logout")
        assertTrue(host.top is MainActivity)
        // After logout the personal centre shows the login prompt again instead of a nickname.
        assertTrue(host.waitUntil { (host.find("tv_nick_name") as TextView).text == "点击登录" })
        assertEquals("", SPUtils.getInstance("melvilor-sp").getString("sp_access_token"))
    }

    @Test
    fun aRecreatedSettingScreenKeepsOnePage() {
        logIn()
        openRoute<SettingActivity>("/personal/SettingActivity")
        assertEquals(1, recreatedCopiesOf<SettingFragment>())
    }
}
