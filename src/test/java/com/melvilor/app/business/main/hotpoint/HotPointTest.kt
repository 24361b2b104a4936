/*
 * Tests the hot-point tab: its category and sort choices, paging, opening documents and search,
 * rows that show only their own item after recycling or rebinding, and the server's message for an
 * unknown stored category. The list getter looks the RecyclerView up again on each access.
 * firstName reads the name in the row at adapter position 0, or null if that row is not laid out.
 */
package com.melvilor.app.business.main.hotpoint

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.melvilor.app.R
import com.melvilor.app.business.main.detail.DocDetailActivity
import com.melvilor.app.business.main.recommend.search.SearchRecommendActivity
import com.melvilor.app.testsupport.AppTest
import com.zhy.adapter.recyclerview.base.ViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class HotPointTest : AppTest() {

    private val list get() = host.find("rv_hot_point") as RecyclerView

    private fun firstName() = (list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tv_name))?.text?.toString()

    /** Rows that scrolling recycled show only their own item's tags. */
    private fun rowsShowTheirOwnTags() {
        val adapter = list.adapter as HotPointPagedListAdapter
        // For each attached row, the visible concept labels in order must equal the tag list of
        // the item at that row's adapter position, so a label left visible from an earlier item
        // breaks the equality.
        for (i in 0 until list.childCount) {
            val row = list.getChildAt(i)
            val shown = listOf(R.id.tv_concept1, R.id.tv_concept2, R.id.tv_concept3, R.id.tv_concept4)
                .map { row.findViewById<TextView>(it) }.filter { it.visibility == View.VISIBLE }.map { it.text.toString() }
            assertEquals(adapter.getItemByPosition(list.getChildAdapterPosition(row)).tag, shown)
        }
    }

    @Test
    fun listsFollowCategoryAndSortPageOnAndOpenDocuments() {
        openMain()
        host.tap("热点")
        // Industry rows show their companies; company rows their tags, ordered by heat first.
        assertTrue(host.waitUntil { host.find("tv_company1") != null })
        host.tap("公司")
        assertTrue(host.waitUntil { host.find("tv_concept1") != null && firstName() == "云图智能" })
        host.scroll("rv_hot_point", 19)
        // Scrolling near the end loads another page, after which the list holds 21 items.
        assertTrue(host.waitUntil { list.adapter!!.itemCount == 21 })
        // Rows are checked at the end, the middle and the start, so holders recycled in both
        // directions are covered.
        for (position in listOf(20, 10, 0)) {
            host.scroll("rv_hot_point", position)
            rowsShowTheirOwnTags()
        }

        host.tap("sp_hot_point_sort")
        host.tap("成交额")
        // Sorting by the other key changes which company comes first.
        assertTrue(host.waitUntil { host.find("tv_concept1") != null && firstName() == "启明算力" })
        host.tap("tv_title")
        assertTrue(host.waitUntil { host.top is DocDetailActivity })
        // The first row's title opens yb4 in the detail screen.
        assertEquals("yb4", host.top!!.intent.getStringExtra("persistence_id"))
        host.back()
        host.tap("btn_search")
        assertTrue(host.waitUntil { host.top is SearchRecommendActivity })
    }

    /** A row rebound to an item with one company and no attributes shows nothing of its earlier item. */
    @Test
    fun aReboundRowShowsOnlyItsOwnCompaniesAndAttributes() {
        openMain()
        host.tap("热点")
        assertTrue(host.waitUntil { list.adapter?.itemCount == 3 && host.find("tv_company1") != null })
        val adapter = list.adapter as HotPointPagedListAdapter
        val holder = list.findViewHolderForAdapterPosition(0) as ViewHolder
        // Item 2 is stripped of its attributes and comment count before it is bound into the
        // holder that showed item 0.
        adapter.getItemByPosition(2).apply { attrs = listOf(); comment_count = null }
        adapter.onBindViewHolder(holder, 2)
        // Only the first amplitude view stays visible, and the second one and all three attribute
        // views are hidden.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE),
            listOf(R.id.p_amplitude1, R.id.p_amplitude2, R.id.tv_attrs1, R.id.tv_attrs2, R.id.tv_attrs3).map { holder.itemView.findViewById<View>(it).visibility })
    }

    @Test
    fun aFailedLoadShowsTheServersMessage() {
        openMain {
            // The stored tab set is replaced with one whose only category is "old", which the
            // server rejects with a message naming it.
            SPUtils.getInstance("melvilor-sp").put("sp_hot_point_tabs",
                """{"categorys":[{"doc_type":"old","doc_type_name":"旧"}],"sort_category":[{"doc_sort":"hot","doc_sort_name":"热度"}]}""")
        }
        host.tap("热点")
        assertTrue(toastShown("未知的热点类别：old"))
    }
}
