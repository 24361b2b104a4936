/*
 * Drives the main screen through its bottom tabs: one test checks that each tab id brings up its
 * own fragment, and the other checks that recreating the screen leaves one fragment per tab.
 */
package com.melvilor.app.business.main

import com.melvilor.app.business.main.hotpoint.HotPointFragment
import com.melvilor.app.business.main.personal.PersonalFragment
import com.melvilor.app.business.main.recommend.RecommendFragment
import com.melvilor.app.business.main.square.SquareFragment
import com.melvilor.app.testsupport.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MainActivityTest : AppTest() {

    @Test
    fun bottomTabsShowTheirFragments() {
        openMain()
        // The recommend fragment is the one shown before any tab is tapped.
        assertEquals(RecommendFragment::class.java, host.visibleFragments().first().javaClass)
        for ((tab, fragment) in listOf(
            "hot_point_dest" to HotPointFragment::class.java,
            "square_dest" to SquareFragment::class.java,
            "personal_dest" to PersonalFragment::class.java,
            "recommend_dest" to RecommendFragment::class.java
        )) {
            host.tap(tab)
            assertEquals(fragment, host.visibleFragments().first().javaClass)
        }
    }

    @Test
    fun aRecreatedMainScreenKeepsOneCopyOfEachTab() {
        openMain()
        host.recreate()
        assertTrue(host.waitUntil { host.dialogs().isNotEmpty() })
        // After recreation at least one dialog is up, and btn_cancel is tapped until none remain.
        while (host.dialogs().isNotEmpty()) host.tap("btn_cancel")
        host.tap("hot_point_dest")
        assertEquals(listOf(HotPointFragment::class.java), host.visibleFragments().filter { it.parentFragment == null }.map { it.javaClass })
        // Four fragments in the manager means one per tab, so recreation added no second copy.
        assertEquals(4, (host.top as MainActivity).supportFragmentManager.fragments.size)
    }
}
