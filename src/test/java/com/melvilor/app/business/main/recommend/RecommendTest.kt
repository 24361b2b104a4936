/*
 * Drives the main feed list rv_recommend. A first page holds 20 rows, the second brings the list
 * to 24, and an empty third page switches off load-more; pull-to-refresh goes back to 20. It also
 * covers bookmarking and reporting rows while logged out and logged in, and the toast shown for an
 * unknown stored tab type. Two rebinding checks and a recreation check close the file. list and
 * row look up their views again on every call, so they keep working after a refresh, a login or a
 * recreate replaces them.
 */
package com.melvilor.app.business.main.recommend

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.melvilor.app.R
import com.melvilor.app.business.main.MainActivity
import com.melvilor.app.business.main.texts
import com.melvilor.app.business.main.detail.DocDetailActivity
import com.melvilor.app.business.main.personal.feedback.FeedbackActivity
import com.melvilor.app.business.main.personal.login.LoginActivity
import com.melvilor.app.core.view.CheckedView
import com.melvilor.app.testsupport.AppTest
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class RecommendTest : AppTest() {

    private val list get() = host.find("rv_recommend") as RecyclerView

    /**
     * Only rows that are laid out have a holder, so the !! throws for positions off screen.
     */
    private fun row(position: Int): View = list.findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * This waits for both the list view and exactly 20 items, the size of a first page.
     */
    private fun firstPage() = assertTrue(host.waitUntil { host.find("rv_recommend") != null && list.adapter!!.itemCount == 20 })

    @Test
    fun feedLoadsPageAfterPageToTheEndRefreshesOnPullAndOpensADocument() {
        openMain()
        assertTrue(host.find("机构调研") != null)
        firstPage()
        // One row layout per image count: none (a notice), three (a report), one (a news item).
        assertNull(row(0).findViewById<View>(R.id.img_imges1))
        assertTrue(row(1).findViewById<View>(R.id.img_imges3) != null)
        assertNull(row(2).findViewById<View>(R.id.img_imges2))

        // Scrolling to the last row, 19, triggers load-more. The second page adds 4 rows, bringing
        // the list to 24.
        host.scroll("rv_recommend", 19)
        assertTrue(host.waitUntil { list.adapter!!.itemCount == 24 })
        // The third page comes back empty: paging stops there and load-more is switched off.
        host.scroll("rv_recommend", 23)
        val refresh = host.find("refresh_recommend") as SmartRefreshLayout
        assertTrue(host.waitUntil { !refresh.isEnableLoadMore })
        assertEquals(24, list.adapter!!.itemCount)

        host.scroll("rv_recommend", 0)
        // After scrolling back to the top, a 400-pixel downward drag triggers the refresh. That
        // resets the list to one page and switches load-more back on.
        host.drag("rv_recommend", 400)
        assertTrue(host.waitUntil { list.adapter!!.itemCount == 20 })
        assertTrue(refresh.isEnableLoadMore)

        host.tap("华锂科技：2024年半年度业绩预告")
        assertTrue(host.waitUntil { host.top is DocDetailActivity })
        // The tapped notice opens with persistence_id gg1.
        assertEquals("gg1", host.top!!.intent.getStringExtra("persistence_id"))
    }

    @Test
    fun bookmarkFailsWhileLoggedOutAndTogglesOnceLoggedIn() {
        openMain()
        firstPage()
        // Logged out, bookmarking row 0 shows the failure toast and opens the login screen. After
        // going back, the row must still be unchecked.
        host.tap("btn_header")
        assertTrue(toastShown("收藏失败"))
        assertTrue(host.waitUntil { host.top is LoginActivity })
        host.back()
        assertFalse(row(0).findViewById<CheckedView>(R.id.btn_header).isChecked)

        logIn()
        // Logging in reloads the feed, so the test waits for the first page again before tapping.
        firstPage()
        host.tap("btn_header")
        assertTrue(toastShown("收藏成功"))
        assertTrue(row(0).findViewById<CheckedView>(R.id.btn_header).isChecked)
        // A second tap removes the bookmark and unchecks the row again.
        host.tap("btn_header")
        assertTrue(toastShown("取消收藏成功"))
        assertFalse(row(0).findViewById<CheckedView>(R.id.btn_header).isChecked)
    }

    @Test
    fun reportHidesTheRowOrOpensTheFeedbackScreenAfterLogin() {
        openMain()
        firstPage()
        host.tap("btn_report")
        // The block option needs no login. It hides row 0 with GONE and closes the report dialog.
        host.tap("屏蔽")
        assertTrue(toastShown("反馈提交成功"))
        assertTrue(host.waitUntil { row(0).visibility == View.GONE })
        assertTrue(host.dialogs().isEmpty())

        host.tap("btn_report")
        // Other report reasons ask for login first. Once logged in, they open FeedbackActivity
        // with row 0's id, yb1.
        host.tap("垃圾内容")
        assertTrue(host.waitUntil { host.top is LoginActivity })
        host.back()
        logIn()
        firstPage()
        host.tap("btn_report")
        host.tap("垃圾内容")
        assertTrue(host.waitUntil { host.top is FeedbackActivity })
        assertEquals("yb1", host.top!!.intent.getStringExtra("persistence_id"))
    }

    @Test
    fun aFailedLoadShowsTheServersMessage() {
        openMain {
            // The block passed to openMain stores a tab list with the single doc_type "old". The
            // failed load must toast a message that names it, while MainActivity stays on top.
            SPUtils.getInstance("melvilor-sp").put("sp_main_tabs", """{"doc_types":[{"doc_type":"old","doc_type_name":"旧栏目"}]}""")
        }
        assertTrue(host.top is MainActivity)
        assertTrue(toastShown("未知的文档类型：old"))
    }

    @Test
    fun aRowReboundToADocWithFewerAttributesHidesTheRest() {
        openMain()
        firstPage()
        val adapter = list.adapter as ArticlesPagedListAdapter
        // A fresh holder is first bound to row 0 with its full attributes. The same item's attrs
        // and counts are then cleared and bound again, and tv_attrs1 must now be GONE instead of
        // keeping its earlier visibility.
        val h = adapter.createViewHolder(list, adapter.getItemViewType(0))
        adapter.bindViewHolder(h, 0)
        adapter.getItemByPosition(0).apply { attrs = listOf(); comment_count = null; share_count = null }
        adapter.bindViewHolder(h, 0)
        assertEquals(View.GONE, h.getView<View>(R.id.tv_attrs1).visibility)
    }

    @Test
    fun aRecreatedFeedKeepsEachTabsDocType() {
        openMain()
        // The tab is chosen by its name, and that same name must appear as every row's first
        // attribute.
        host.tap("新闻")
        assertTrue(host.waitUntil { texts("tv_attrs1").firstOrNull() == "新闻" })
        host.recreate()
        // Dialogs may open after the recreate; the test cancels all of them and waits 2 seconds so
        // that late loads finish.
        assertTrue(host.waitUntil { host.dialogs().isNotEmpty() })
        while (host.dialogs().isNotEmpty()) host.tap("btn_cancel")
        host.waitFor(2000)
        // Every row must still carry the chosen tab's type, so the tab's doc type has to survive
        // recreation.
        assertEquals(setOf("新闻"), texts("tv_attrs1").toSet())
    }
}
