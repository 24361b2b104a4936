/*
 * Drives the square tab of the main screen through the shared host. It waits for a first page of
 * 20 posts, then scrolls to a seeded post and checks that only two of its document titles show
 * before the expander is tapped. It opens the hidden third document and checks that the detail
 * screen gets that document's id. Last, it scrolls to the end of the list so another page loads,
 * and checks that the login button leads to the login screen.
 */
package com.melvilor.app.business.main.square

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvilor.app.business.main.detail.DocDetailActivity
import com.melvilor.app.business.main.personal.login.LoginActivity
import com.melvilor.app.testsupport.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class SquareTest : AppTest() {

    @Test
    fun postsPageOnShowTheirDocumentsAndOpenThem() {
        openMain()
        host.tap("广场")
        // The list view exists only once the tab's fragment shows, so it is looked up inside the
        // condition; exactly 20 rows is the size expected before any scroll.
        assertTrue(host.waitUntil { host.find("rv_square") != null && (host.find("rv_square") as RecyclerView).adapter!!.itemCount == 20 })
        val list = host.find("rv_square") as RecyclerView
        // Shares made elsewhere in the run are posts too; this seeded one links three documents:
        // two titles, then "more" for the rest.
        val post = (list.adapter as SquarePagedListAdapter).currentList!!.indexOfFirst { it.content == "新能源汽车产业链这周的几篇重点文档，值得一读。" }
        (list.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(post, 0)
        // Gives the looper time to lay out the rows after the jump, since find only walks views
        // that are visible.
        host.waitFor(100)
        assertTrue(host.find("华锂科技：2024年半年度业绩预告") != null)
        // Null here means the third title is not shown yet: find skips views that are not visible.
        assertNull(host.find("多地出台政策支持新能源汽车消费"))
        host.tap("查看更多")
        host.tap("多地出台政策支持新能源汽车消费")
        assertTrue(host.waitUntil { host.top is DocDetailActivity })
        // The detail screen receives the document's id through the "persistence_id" extra.
        assertEquals("xw3", host.top!!.intent.getStringExtra("persistence_id"))
        host.back()

        // Position 19 is the last row of a 20-row page; a count above 20 shows that the next page
        // was appended.
        host.scroll("rv_square", 19)
        assertTrue(host.waitUntil { list.adapter!!.itemCount > 20 })
        host.tap("btn_login")
        assertTrue(host.waitUntil { host.top is LoginActivity })
    }
}
