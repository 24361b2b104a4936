/*
 * Checks the update offer that appears once the main screen opens. For an optional update, the
 * offer closes at once and the download goes on in the background; it ends in an ACTION_VIEW
 * intent for "melvilor.apk" in the app's files directory. That intent is read from the host's list
 * of intents meant for other apps. Setting the installed versionName to "0.9.0" through
 * Robolectric's package manager shadow makes the update forced: there is no cancel button, back
 * does not close the offer, and a progress bar replaces the button until it reaches 100. A failed
 * forced download brings the update button back.
 */
package com.melvilor.app.business.main.update

import android.content.Intent
import android.widget.ProgressBar
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.melvilor.app.testsupport.AppTest
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class AppUpdateTest : AppTest() {

    /**
     * A getter, so each use reads the Application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The request to the system's installer, once the download is done. */
    private fun installRequest() = host.outsideIntents.lastOrNull { it.action == Intent.ACTION_VIEW }

    private fun openMainWithTheOffer() {
        // greenChannel skips ARouter's interceptors; pump then lets the host start the activity
        // that the navigation asked for.
        ARouter.getInstance().build("/main/MainActivity").greenChannel().navigation()
        host.pump()
        // The offer appears only after the screen has opened, so the test waits for it.
        assertTrue(host.waitUntil { host.find("btn_update") != null })
    }

    @Test
    fun optionalUpdateDownloadsInTheBackgroundAndAsksToInstall() {
        openMainWithTheOffer()
        assertNotNull(host.find("btn_cancel"))
        host.tap("btn_update")
        // Right after the tap no dialog is open, yet the install request still arrives later.
        assertTrue(host.dialogs().isEmpty())
        assertTrue(host.waitUntil { installRequest() != null })
        assertEquals("melvilor.apk", installRequest()!!.data!!.lastPathSegment)
        assertTrue(File(app.filesDir, "melvilor.apk").length() > 0)
    }

    @Test
    fun updateBelowTheMinimumVersionIsForcedAndShowsItsProgress() {
        // Set before the main screen opens, so that the update check reads the lowered version.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "0.9.0"
        openMainWithTheOffer()
        assertNull(host.find("btn_cancel"))
        // With a dialog open, back goes to the dialog as a key press; the update button still
        // being found shows that the dialog stayed open.
        host.back()
        assertNotNull(host.find("btn_update"))

        host.tap("btn_update")
        // Taken while the bar is on screen, so its final value can be read after the wait.
        val progress = host.find("pb_app_update") as ProgressBar
        assertNull(host.find("btn_update"))
        assertTrue(host.waitUntil { installRequest() != null })
        assertEquals(100, progress.progress)
        assertNotNull(host.find("pb_app_update"))
    }

    @Test
    fun aFailedForcedDownloadOffersTheUpdateAgain() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "0.9.0"
        openMainWithTheOffer()
        (host.top as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<AppUpdateDialog>().single()
            .downloadUrl = server.baseUrl + "files/none.apk"
        host.tap("btn_update")
        assertTrue(host.waitUntil { host.find("btn_update") != null })
    }
}
