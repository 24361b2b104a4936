/*
 * Exercises the document detail screen, which is opened through its router path with a persistence
 * id. The helpers read what the screen shows: the data last loaded into the content WebView, the
 * first showing dialog among the activity's fragments and their children, and the bookmark
 * checkbox. The tests cover content, replies, word cloud, shares and related documents, posting
 * comments and replies, dropping the bus subscription on leaving, bookmark state across a reopen,
 * a failed load, rebound rows, and recreation.
 */
package com.melvilor.app.business.main.detail

import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvilor.app.R
import com.alibaba.android.arouter.launcher.ARouter
import com.melvilor.app.business.main.detail.comments.ChildCommentsView
import com.melvilor.app.business.main.detail.comments.CommentDialog
import com.melvilor.app.business.main.recommend.search.SearchRecommendActivity
import com.melvilor.app.business.main.share.ShareDialog
import com.melvilor.app.business.main.share.ShareSelectDialog
import com.melvilor.app.common.utils.RxBus
import com.melvilor.app.core.view.CheckedView
import com.melvilor.app.business.main.reusedRow
import com.melvilor.app.testsupport.AppTest
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class DocDetailTest : AppTest() {

    private fun open(persistenceId: String) {
        // greenChannel makes ARouter skip its interceptors for this navigation.
        ARouter.getInstance().build("/detail/DocDetailActivity").withString("persistence_id", persistenceId)
            .greenChannel().navigation()
        host.pump()
    }

    /**
     * This is null until the WebView exists and has had data loaded with a base URL, so polling it
     * tells when the content has arrived.
     */
    private fun content(): String? = (host.find("tv_doc_content") as WebView?)?.let { shadowOf(it).lastLoadDataWithBaseURL?.data }

    /**
     * Dialogs may sit in the activity's manager or in a fragment's child manager, so both levels
     * are searched, and only a dialog whose window is showing counts.
     */
    private fun dialogShown(): DialogFragment? = (host.top as FragmentActivity).supportFragmentManager.fragments
        .flatMap { listOf(it) + it.childFragmentManager.fragments }
        .filterIsInstance<DialogFragment>().firstOrNull { it.dialog?.isShowing == true }

    private fun bookmark() = host.find("cb_bookmark") as CheckedView

    @Test
    fun documentShowsContentRelatedDocumentsRepliesWordCloudAndShares() {
        logIn()
        open("yb1")
        // Content and replies arrive separately, so each one is waited for on its own.
        assertTrue(host.waitUntil { content()?.contains("渗透率持续提升") == true })
        assertTrue(host.waitUntil { host.find("量化小白等人共2条回复>") != null })
        // Tapping the reply summary expands it, after which the nested reply line can be found.
        host.tap("共2条回复>")
        assertTrue(host.find("价值投资者：回复@量化小白：是的，储能订单增长很快。") != null)

        host.tap("btn_word_cloud")
        assertTrue(host.waitUntil { host.find("渗透率") != null })
        host.tap("渗透率")
        assertTrue(host.waitUntil { host.top is SearchRecommendActivity })
        assertEquals("渗透率", host.top!!.intent.getStringExtra("keyword"))
        host.back()
        // The first back leaves the search screen, and the loop then closes any dialog still over
        // the detail screen.
        while (host.dialogs().isNotEmpty()) host.back()

        host.tap("btn_card_share")
        assertTrue(dialogShown() is ShareDialog)
        host.back()
        // The card share and the plain share open different dialogs.
        host.tap("btn_share")
        assertTrue(dialogShown() is ShareSelectDialog)
        host.back()
        host.tap("btn_wechat_share")
        // The wechat helper sees the outgoing request first, and launching its "ok" answer brings
        // the app back to show the success toast.
        assertTrue(host.waitUntil { wechat.hasRequest })
        host.launch(wechat.answer("ok"))
        assertTrue(toastShown("微信分享成功"))

        assertTrue(host.waitUntil { host.find("多地出台政策支持新能源汽车消费") != null })
        // A related document opens in the detail screen with its own persistence id, xw3.
        host.tap("多地出台政策支持新能源汽车消费")
        assertTrue(host.waitUntil { content()?.contains("新能源汽车消费") == true })
        assertEquals("xw3", host.top!!.intent.getStringExtra("persistence_id"))
    }

    @Test
    fun aCommentAndRepliesReachTheirParents() {
        val phone = newPhone()
        // The display name is "用户" followed by the phone's characters from index 7 onward, the
        // same name the reply lines show.
        val me = "用户" + phone.substring(7)
        logIn(phone)
        open("gg1")
        assertTrue(host.waitUntil { host.find("海外订单放量是最大的亮点。") != null })

        host.tap("tv_comment")
        // Send stays disabled while the input is empty.
        assertFalse(host.find("btn_send_comment")!!.isEnabled)
        host.type("input_comment", "第一条评论")
        host.tap("btn_send_comment")
        assertTrue(toastShown("评论成功"))
        // A comment of the document: a row of its own, the newest first.
        assertTrue(host.waitUntil { host.find("第一条评论") != null && (host.find("tv_comment_content") as TextView).text == "第一条评论" })

        // Other tests of the run may have commented on this document too.
        val rows = host.find("rv_doc_comments") as RecyclerView
        // The seeded comment's row is found by its text, because comments added earlier shift its
        // position. If it is not among the bound rows, indexOfFirst gives -1.
        val seeded = (0 until rows.childCount).indexOfFirst {
            rows.getChildAt(it).findViewById<TextView>(R.id.tv_comment_content).text == "海外订单放量是最大的亮点。"
        }
        // The "#" index in the tap target is one-based, so the zero-based row index has 1 added.
        host.tap("回复#${seeded + 1}")
        assertEquals("回复@行业观察员", (host.find("input_comment") as TextView).hint)
        host.type("input_comment", "同意")
        host.tap("btn_send_comment")
        // The reply appears under its parent as a summary that names the first replier and the
        // count.
        assertTrue(host.waitUntil { host.find("${me}等人共1条回复>") != null })
        host.tap("共1条回复>")
        assertTrue(host.find("$me：回复@行业观察员：同意") != null)

        // A reply to that reply, through its author's name in the tree.
        host.tap("$me#2")
        host.type("input_comment", "再补充")
        host.tap("btn_send_comment")
        assertTrue(host.waitUntil { host.find("${me}等人共2条回复>") != null })
        host.tap("共2条回复>")
        // The second reply names the user as both author and addressee, and the summary now counts
        // two replies.
        assertTrue(host.find("$me：回复@$me：再补充") != null)
    }

    @Test
    fun leavingADocumentDropsItsCommentMoveSubscriptionFromTheBus() {
        // The bus's private subjectMapper is read by reflection. Its comment-move entry lists the
        // current subscribers, and a missing entry counts as zero.
        val bus = RxBus::class.java.getDeclaredField("subjectMapper").apply { isAccessible = true }.get(RxBus.get()) as Map<*, *>
        fun subscribed() = (bus["RX_COMMENT_MOVE_EVENT"] as List<*>?)?.size ?: 0
        val before = subscribed()
        open("yb1")
        assertTrue(host.waitUntil { content() != null })
        host.back()
        assertTrue(host.waitUntil { host.activities.isEmpty() })
        // Once every activity is gone the count must equal the one taken before opening, so the
        // closed screen left no subscriber behind.
        assertEquals(before, subscribed())
    }

    @Test
    fun bookmarkStartsInTheSavedStateAndToggles() {
        logIn()
        open("yb2")
        assertTrue(host.waitUntil { content() != null })
        // yb2 starts unbookmarked for this user, so the first tap saves it.
        assertFalse(bookmark().isChecked)
        host.tap("cb_bookmark")
        assertTrue(toastShown("收藏成功"))
        assertTrue(bookmark().isChecked)
        host.back()

        // Reopening reads the saved state again, and it must come back checked.
        open("yb2")
        assertTrue(host.waitUntil { content() != null })
        assertTrue(bookmark().isChecked)
        host.tap("cb_bookmark")
        assertTrue(toastShown("取消收藏成功"))
        assertFalse(bookmark().isChecked)
    }

    @Test
    fun withoutContentActionsAreIgnoredAndFailedLoadsShowTheirMessage() {
        logIn()
        open("gone")
        // Both the content and the comment list fail with the server's message.
        assertTrue(host.waitUntil { toasts += host.newToasts(); toasts.count { it == "文档不存在：gone" } == 2 })

        // With no content loaded, bookmark, share and send are all ignored: no dialog opens, no
        // toast appears during the wait, the box stays unchecked and the comment dialog stays up.
        host.tap("cb_bookmark")
        host.tap("btn_share")
        assertTrue(host.dialogs().isEmpty())
        host.tap("tv_comment")
        host.type("input_comment", "评论")
        host.tap("btn_send_comment")
        host.waitFor(1500)
        assertEquals(emptyList<String>(), host.newToasts())
        assertFalse(bookmark().isChecked)
        assertTrue(dialogShown() is CommentDialog)
    }

    @Test
    fun reboundRowsAndRepliesShowOnlyTheirOwnItem() {
        open("yb1")
        // The replies and the related docs come from two requests, in either order.
        assertTrue(host.waitUntil { host.find("量化小白等人共2条回复>") != null && host.find("rv_doc_recommend") != null })
        // A related-doc row bound to a doc with three attributes, then reused for one with none.
        val rv = host.find("rv_doc_recommend") as RecyclerView
        val adapter = rv.adapter as ArticlesPagedListAdapter
        // Appends two items to the adapter's data: one with three attributes and one with none.
        adapter.datas += listOf(ArticleDocVo(attrs = listOf("a", "b", "c")), ArticleDocVo())
        // One holder is bound to the second-last item and then to the last, so an attribute view
        // left over from the first bind would still be visible.
        val h = adapter.reusedRow(rv, 1, adapter.datas.size - 2, adapter.datas.size - 1)
        assertEquals(View.GONE, h.getView<View>(R.id.tv_attrs1).visibility)
        // A replies view rebound to another comment before the first comment's replies arrive.
        val replies = host.find("v_child_comments") as ChildCommentsView
        // Loads for c2 and then c1 start on the same view before either answer arrives.
        replies.cid = "c2"
        replies.loadChildComment()
        replies.cid = "c1"
        replies.loadChildComment()
        host.waitFor(1500)
        // A single child afterwards means the replies of both comments were not added.
        assertEquals(1, replies.childCount)
    }

    @Test
    fun aRecreatedDetailScreenKeepsOneDocumentAndItsWordCloud() {
        open("yb1")
        assertTrue(host.waitUntil { content() != null })
        host.tap("btn_word_cloud")
        assertTrue(host.waitUntil { host.find("渗透率") != null })
        // After recreation the word cloud shows again, and only one DocDetailFragment exists.
        host.recreate()
        assertTrue(host.waitUntil { host.find("渗透率") != null })
        assertEquals(1, (host.top as FragmentActivity).supportFragmentManager.fragments.count { it is DocDetailFragment })
    }
}
