/*
 * Checks the launcher's path to the main screen. On a first start, agreeing in the dialog leads to
 * MainActivity and both tab lists get stored in the "melvilor-sp" preferences. A later start shows
 * no dialog and counts down about three seconds first. Declining closes every activity, and the
 * next start asks again.
 */
package com.melvilor.app.business.startup

import com.blankj.utilcode.util.SPUtils
import com.melvilor.app.business.main.MainActivity
import com.melvilor.app.testsupport.AppTest
import org.junit.Assert.assertTrue
import org.junit.Test

class StartupTest : AppTest() {

    /**
     * A missing key reads as "{}", so a key counts as stored only once its value differs from
     * that.
     */
    private fun stored(key: String) = SPUtils.getInstance("melvilor-sp").getString(key, "{}") != "{}"

    @Test
    fun launcherReachesMainActivityThroughTheAgreement() {
        host.launchLauncher()
        assertTrue(host.waitUntil { host.find("btn_ok") != null })
        host.tap("btn_ok")
        assertTrue(host.waitUntil { host.top is MainActivity })
        // The tab lists are written after the main screen appears, so the test waits for them.
        assertTrue(host.waitUntil { stored("sp_main_tabs") && stored("sp_hot_point_tabs") })
    }

    @Test
    fun laterStartCountsThreeSecondsWithoutTheAgreement() {
        host.launchLauncher()
        assertTrue(host.waitUntil { host.find("btn_ok") != null })
        host.tap("btn_ok")
        assertTrue(host.waitUntil { host.top is MainActivity })
        // Only the activities go; the preferences stay, so the next launch sees the agreement as
        // already accepted.
        host.finishAll()

        // The countdown starts with the splash, so the main screen can't come before three seconds.
        val launched = System.currentTimeMillis()
        host.launchLauncher()
        assertTrue(host.dialogs().isEmpty())
        assertTrue(host.waitUntil { host.top is MainActivity })
        // Each step moves the looper clock by the real time that passed, capped at 200 ms, so a
        // three-second countdown takes at least that much wall time; 2_900 leaves a 100 ms margin.
        assertTrue(System.currentTimeMillis() - launched >= 2_900)
    }

    @Test
    fun declineQuitsAndTheNextStartAsksAgain() {
        host.launchLauncher()
        assertTrue(host.waitUntil { host.find("btn_cancel") != null })
        host.tap("btn_cancel")
        // Declining finishes the activity, and the host drops finished activities, which leaves
        // the stack empty.
        assertTrue(host.activities.isEmpty())

        host.launchLauncher()
        // The refusal was not stored as consent, so the dialog shows again.
        assertTrue(host.waitUntil { host.find("btn_ok") != null })
    }
}
