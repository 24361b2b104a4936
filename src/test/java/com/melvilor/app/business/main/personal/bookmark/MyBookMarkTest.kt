/*
 * Tests the my-bookmarks screen. openThreeBookmarks bookmarks the first three feed rows, waiting
 * on each checkbox, then records their titles and opens the list once it shows three rows. The
 * tests cover listing and confirmed deletion, selection counts with the two select-all controls, a
 * cancelled delete, edit mode turning refresh and load-more off, and recreation.
 */
package com.melvilor.app.business.main.personal.bookmark

import android.widget.Checkable
import android.widget.TextView
import com.melvilor.app.R
import com.melvilor.app.business.main.detail.DocDetailActivity
import com.melvilor.app.business.main.logInToTheFeed
import com.melvilor.app.business.main.openMine
import com.melvilor.app.business.main.texts
import com.melvilor.app.business.main.openRoute
import com.melvilor.app.business.main.recreatedCopiesOf
import com.melvilor.app.testsupport.AppTest
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class MyBookMarkTest : AppTest() {

    /** Bookmarks the feed's first three documents and opens my bookmarks; returns their titles. */
    private fun openThreeBookmarks(): List<String> {
        logInToTheFeed()
        (1..3).forEach {
            // Each row's checkbox must show checked before the next row is tapped.
            host.tap("btn_header#$it")
            assertTrue(host.waitUntil { (host.find("btn_header#$it") as Checkable).isChecked })
        }
        val titles = texts("rv_recommend", R.id.tv_title).take(3)
        openMine("cb_bookmark", "rv_my_bookmark", 3)
        return titles
    }

    private fun count() = (host.find("tv_select_count") as TextView).text.toString()
    private fun allChecked() = (host.find("cb_select_all") as Checkable).isChecked

    @Test
    fun bookmarksAreListedAndTheSelectedAreDeletedAfterConfirming() {
        val titles = openThreeBookmarks()
        val listed = texts("rv_my_bookmark", R.id.tv_title)
        // Only membership is compared, not order.
        assertEquals(titles.toSet(), listed.toSet())

        host.tap("btn_edit")
        host.tap("cb_select#1")
        host.tap("cb_select#3")
        host.tap("btn_delete")
        // The prompt counts the two selected rows.
        assertEquals("确认将这2条收藏删除？", (host.find("tv_prompt") as TextView).text)
        host.tap("btn_ok")
        // Deleting rows 1 and 3 leaves the middle title, and the visible btn_edit shows that edit
        // mode has ended.
        assertTrue(host.waitUntil { host.find("btn_edit") != null && texts("rv_my_bookmark", R.id.tv_title) == listOf(listed[1]) })
        assertTrue(host.newToasts().contains("删除成功"))

        host.tap(listed[1])
        assertTrue(host.top is DocDetailActivity)
    }

    @Test
    fun selectionCountsSelectAllConfirmationAndEditModeRules() {
        openThreeBookmarks()
        val refresh = host.find("refresh_my_bookmark") as SmartRefreshLayout
        host.tap("btn_edit")
        // Edit mode turns off both pull-to-refresh and load-more.
        assertFalse(refresh.isEnableRefresh || refresh.isEnableLoadMore)

        host.tap("btn_delete")
        // Delete with nothing selected opens no dialog.
        assertTrue(host.dialogs().isEmpty())
        host.tap("cb_select#2")
        assertEquals("共计1篇" to false, count() to allChecked())
        // btn_select_all goes from a partial selection to all three here, and from all three to
        // none below. cb_select_all goes from a partial selection to all three.
        host.tap("btn_select_all")
        assertEquals("共计3篇" to true, count() to allChecked())
        host.tap("cb_select#2")
        assertEquals("共计2篇" to false, count() to allChecked())
        host.tap("cb_select_all")
        assertEquals("共计3篇" to true, count() to allChecked())
        host.tap("btn_select_all")
        assertEquals("共计0篇" to false, count() to allChecked())

        host.tap("cb_select#1")
        host.tap("btn_delete")
        host.tap("btn_cancel")
        host.waitFor(500)
        // Cancelling the confirmation deletes nothing, and the half-second wait gives a delete
        // time to show its toast if one happened.
        assertFalse(host.newToasts().contains("删除成功"))
        assertEquals(3, texts("rv_my_bookmark", R.id.tv_title).size)

        host.tap("btn_cancel_edit")
        assertTrue(refresh.isEnableRefresh && refresh.isEnableLoadMore)
        // Leaving edit mode turns both back on and removes the select boxes.
        assertTrue(host.find("cb_select") == null)
    }

    @Test
    fun aRecreatedBookMarkScreenKeepsOnePage() {
        logIn()
        openRoute<MyBookMarkActivity>("/personal/MyBookMarkActivity")
        // One MyBookMarkFragment remains after recreation.
        assertEquals(1, recreatedCopiesOf<MyBookMarkFragment>())
    }
}
