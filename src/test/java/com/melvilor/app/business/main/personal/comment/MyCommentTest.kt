/*
 * Tests the my-comments screen: a comment posted on the first feed document is listed with its
 * text and the document's title, the title opens that same document, and recreation keeps one list
 * fragment.
 */
package com.melvilor.app.business.main.personal.comment

import com.melvilor.app.R
import com.melvilor.app.business.main.detail.DocDetailActivity
import com.melvilor.app.business.main.logInToTheFeed
import com.melvilor.app.business.main.openDoc
import com.melvilor.app.business.main.openMine
import com.melvilor.app.business.main.texts
import com.melvilor.app.business.main.recreatedCopiesOf
import com.melvilor.app.testsupport.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MyCommentTest : AppTest() {

    @Test
    fun myCommentsAreListedWithTheirDocumentsAndATitleOpensIt() {
        logInToTheFeed()
        val title = texts("rv_recommend", R.id.tv_title)[0]
        openDoc(1)
        // The opened document's id is kept so the later tap on its title can be checked against
        // it.
        val docId = host.top!!.intent.getStringExtra("persistence_id")
        host.tap("tv_comment")
        host.type("input_comment", "订单饱满")
        host.tap("btn_send_comment")
        assertTrue(toastShown("评论成功"))
        host.back()

        openMine("btn_comments", "rv_my_comments", 1)
        assertEquals(listOf("订单饱满"), texts("rv_my_comments", R.id.tv_comment_content))
        assertEquals(listOf(title), texts("rv_my_comments", R.id.tv_doc_title))
        host.tap(title)
        assertTrue(host.top is DocDetailActivity)
        assertEquals(docId, host.top!!.intent.getStringExtra("persistence_id"))
    }

    @Test
    fun aRecreatedCommentScreenKeepsOneList() {
        logInToTheFeed()
        // A fresh user's list is opened, and it shows zero rows.
        openMine("btn_comments", "rv_my_comments", 0)
        assertEquals(1, recreatedCopiesOf<MyCommentFragment>())
    }
}
