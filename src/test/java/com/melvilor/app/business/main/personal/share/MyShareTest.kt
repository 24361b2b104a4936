/*
 * Shares a feed document by copying its link, then opens My Shares. The list must show exactly
 * that document's title, and tapping it must reopen the same document, compared by the
 * persistence_id intent extra. The second test only checks that a recreated My Shares screen keeps
 * one MyShareFragment.
 */
package com.melvilor.app.business.main.personal.share

import com.melvilor.app.R
import com.melvilor.app.business.main.detail.DocDetailActivity
import com.melvilor.app.business.main.logInToTheFeed
import com.melvilor.app.business.main.openDoc
import com.melvilor.app.business.main.openMine
import com.melvilor.app.business.main.texts
import com.melvilor.app.business.main.openRoute
import com.melvilor.app.business.main.recreatedCopiesOf
import com.melvilor.app.testsupport.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MyShareTest : AppTest() {

    @Test
    fun mySharesAreListedWithTheirDocumentsAndATitleOpensIt() {
        logInToTheFeed()
        // texts is indexed from 0 and openDoc from 1, so index 1 and openDoc(2) are the same row.
        val title = texts("rv_recommend", R.id.tv_title)[1]
        openDoc(2)
        // The id is kept so the document reopened from My Shares can be matched by id and not just
        // by title.
        val docId = host.top!!.intent.getStringExtra("persistence_id")
        host.tap("btn_share")
        host.tap("btn_share_current")
        host.tap("复制链接")
        assertTrue(toastShown("分享链接已复制"))
        host.back()
        host.back()

        // After one share, the list is expected to hold a single row.
        openMine("btn_share", "rv_my_share", 1)
        assertEquals(listOf(title), texts("rv_my_share", R.id.tv_doc_title))
        host.tap(title)
        assertTrue(host.top is DocDetailActivity)
        assertEquals(docId, host.top!!.intent.getStringExtra("persistence_id"))
    }

    @Test
    fun aRecreatedMyShareScreenKeepsOnePage() {
        logIn()
        openRoute<MyShareActivity>("/personal/MyShareActivity")
        assertEquals(1, recreatedCopiesOf<MyShareFragment>())
    }
}
