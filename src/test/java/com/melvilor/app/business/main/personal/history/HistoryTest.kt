/*
 * Checks the browsing-history screen using the `host` helper from AppTest. The first test reads
 * two feed documents, then checks that history lists them newest first with a non-empty tv_attrs4.
 * It also checks that edit mode turns off pull-to-refresh and that a delete removes only the
 * checked rows, and only after the confirmation dialog. The second test enters history from a
 * document's share dialog and expects edit mode at once; sharing the selection there must hand
 * every listed title to ShareDialog. The history rows each test sees depend on the order of its
 * openDoc calls.
 */
package com.melvilor.app.business.main.personal.history

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.melvilor.app.R
import com.melvilor.app.business.main.detail.DocDetailActivity
import com.melvilor.app.business.main.logInToTheFeed
import com.melvilor.app.business.main.openDoc
import com.melvilor.app.business.main.openMine
import com.melvilor.app.business.main.texts
import com.melvilor.app.business.main.share.ShareDialog
import com.melvilor.app.business.main.recreatedCopiesOf
import com.melvilor.app.testsupport.AppTest
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class HistoryTest : AppTest() {

    /** Reads the feed's first two documents; returns their titles, the last read first. */
    private fun readTwo(): List<String> {
        logInToTheFeed()
        // Titles are taken before opening anything, and openDoc counts from 1, so openDoc(1) and
        // openDoc(2) open exactly these two rows.
        val titles = texts("rv_recommend", R.id.tv_title).take(2)
        openDoc(1)
        host.back()
        openDoc(2)
        host.back()
        // Reading A and then B leaves history as [B, A], which is why the order is reversed.
        return titles.reversed()
    }

    @Test
    fun readDocumentsAreListedWithTheirDateAndTheSelectedAreDeletedAfterConfirming() {
        val titles = readTwo()
        openMine("btn_history", "rv_history", 2)
        assertEquals(titles, texts("rv_history", R.id.tv_title))
        assertTrue(texts("rv_history", R.id.tv_attrs4).all { it.isNotEmpty() })

        host.tap("btn_edit")
        // Edit mode must switch off pull-to-refresh so that a drag cannot reload the list while
        // rows are being checked.
        assertFalse((host.find("refresh_history") as SmartRefreshLayout).isEnableRefresh)
        host.tap("btn_delete")
        // With nothing checked, delete opens no confirmation dialog.
        assertTrue(host.dialogs().isEmpty())
        host.tap("cb_select#1")
        assertEquals("共计1篇", (host.find("tv_select_count") as TextView).text)
        host.tap("btn_delete")
        assertEquals("确认将这1条浏览历史删除？", (host.find("tv_prompt") as TextView).text)
        host.tap("btn_ok")
        // After confirming, the screen must leave edit mode and drop the first row. With titles
        // [B, A], only [A] remains.
        assertTrue(host.waitUntil { host.find("btn_edit") != null && texts("rv_history", R.id.tv_title) == titles.drop(1) })

        // titles[1] is the row that survived the delete, so it must still open its detail screen.
        host.tap(titles[1])
        assertTrue(host.top is DocDetailActivity)
    }

    @Test
    fun shareOfTheSelectedOpensTheShareDialogAndFromTheDetailScreenHistoryStartsInEditMode() {
        // readTwo leaves two documents in history. openDoc(3) adds a third and stays on its detail
        // screen so the share button is reachable.
        readTwo()
        openDoc(3)
        host.tap("btn_share")
        host.tap("btn_share_history")
        // A third checkbox shows that all three read documents are listed and that the list opened
        // in edit mode.
        assertTrue(host.waitUntil { host.top is HistoryActivity && host.find("cb_select#3") != null })
        assertTrue(host.find("btn_cancel_edit") != null && host.find("btn_edit") == null)
        // The delete button is INVISIBLE rather than GONE, so it keeps its place in the layout
        // while being hidden.
        assertEquals(View.INVISIBLE, host.top!!.findViewById<View>(R.id.btn_delete).visibility)

        host.tap("btn_share")
        // Share with nothing selected opens no dialog.
        assertTrue(host.dialogs().isEmpty())
        host.tap("btn_select_all")
        assertTrue((host.find("cb_select_all") as Checkable).isChecked)
        host.tap("btn_share")
        // single() fails if no ShareDialog fragment is attached, or if more than one is.
        val dialog = (host.top as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<ShareDialog>().single()
        // The dialog must carry every listed document, in list order.
        assertEquals(texts("rv_history", R.id.tv_title), dialog.docs.map { it.title })
        assertTrue(host.dialogs().isNotEmpty())
    }

    @Test
    fun aRecreatedHistoryScreenKeepsOneList() {
        logInToTheFeed()
        openMine("btn_history", "rv_history", 0)
        assertEquals(1, recreatedCopiesOf<HistoryFragment>())
    }
}
