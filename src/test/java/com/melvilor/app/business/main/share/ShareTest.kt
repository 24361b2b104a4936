/*
 * Checks sharing through WeChat and by copied link. That covers a document card sent as an image,
 * a single document's web page link, several documents picked from history, and the app's download
 * link from the personal centre. Each WeChat request is rebuilt from the last intent sent to
 * WechatStandIn.PACKAGE, so scene, media type, title and description can be checked. Replies come
 * back through host.launch(wechat.answer(...)): "cancel" must keep the dialog open with a failure
 * toast, and "ok" must close it. Copied links are read back from the system clipboard and compared
 * against server.baseUrl.
 */
package com.melvilor.app.business.main.share

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melvilor.app.R
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.melvilor.app.business.main.texts
import com.melvilor.app.business.main.waitForDocContent
import com.melvilor.app.business.main.personal.history.HistoryActivity
import com.melvilor.app.business.main.reusedRow
import com.melvilor.app.testsupport.AppTest
import com.melvilor.app.testsupport.WechatStandIn
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class ShareTest : AppTest() {

    /**
     * Unlike the shared openDoc, which takes a feed position, this opens a document directly by
     * its persistence_id and waits for its content to load.
     */
    private fun openDoc(id: String) {
        ARouter.getInstance().build("/detail/DocDetailActivity").withString("persistence_id", id).greenChannel().navigation()
        waitForDocContent()
    }

    /**
     * The share dialog counts as open only while a dialog is showing and the share-type list is on
     * screen.
     */
    private fun shareDialogOpen() = host.dialogs().isNotEmpty() && host.find("rv_share_type") != null

    /** The share request that the app sent WeChat last. */
    private fun wechatRequest(): SendMessageToWX.Req {
        assertTrue(host.waitUntil { wechat.hasRequest })
        // Only intents sent to the WeChat package count. The latest one is turned back into a
        // SendMessageToWX.Req from its extras.
        val intent = host.outsideIntents.last { it.component?.packageName == WechatStandIn.PACKAGE }
        return SendMessageToWX.Req(intent.extras!!)
    }

    /**
     * This returns null when the clipboard has no primary clip or the clip has no text.
     */
    private fun clipboard() = (RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
        .primaryClip?.getItemAt(0)?.text?.toString()

    @Test
    fun sharesADocumentCardAsAnImageThroughWechat() {
        val phone = newPhone()
        // Logging in with a known number lets the card's nickname be checked as the prefix plus
        // the last four digits.
        logIn(phone)
        openDoc("gg1")
        host.tap("btn_card_share")
        assertTrue(host.waitUntil { host.find("p_card_share") != null && host.find("tv_nick_name") != null })
        assertEquals("用户" + phone.takeLast(4), (host.find("tv_nick_name") as TextView).text.toString())
        assertEquals("华锂科技：2024年半年度业绩预告", texts("tv_title").first())
        assertEquals(listOf("微信好友", "微信朋友圈"), texts("tv_share_type"))
        // A card for a single document shows no document count.
        assertTrue(host.find("tv_share_docs_count") == null)

        host.tap("微信好友")
        val request = wechatRequest()
        assertTrue(request.message.mediaObject is WXImageObject)
        // Sending to a friend uses WXSceneSession; the moments entry below uses WXSceneTimeline.
        assertEquals(SendMessageToWX.Req.WXSceneSession, request.scene)
        host.launch(wechat.answer("cancel"))
        assertTrue(toast("微信分享失败"))
        // A cancel answer shows the failure toast and leaves the dialog open, so another target
        // can be tapped.
        assertTrue(shareDialogOpen())

        host.tap("微信朋友圈")
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, wechatRequest().scene)
        host.launch(wechat.answer("ok"))
        assertTrue(toast("微信分享成功"))
        assertTrue(host.waitUntil { !shareDialogOpen() })
        // After an "ok" answer the dialog closes and the success toast appears exactly once.
        assertEquals(listOf("微信分享成功"), toasts.filter { it == "微信分享成功" })
    }

    @Test
    fun sharesThisDocumentByLinkFromTheShareChoice() {
        logIn()
        openDoc("gg1")
        host.tap("btn_share")
        host.tap("分享当前文档")
        assertTrue(host.waitUntil { shareDialogOpen() })
        assertEquals(listOf("分享卡片", "微信好友", "微信朋友圈", "复制链接"), texts("tv_share_type"))
        host.tap("复制链接")
        assertTrue(toast("分享链接已复制"))
        // The copied link is the server's base URL followed by "s/" and a share path.
        assertTrue(clipboard()!!.startsWith(server.baseUrl + "s/"))

        host.tap("微信好友")
        val page = wechatRequest().message
        assertTrue((page.mediaObject as WXWebpageObject).webpageUrl.startsWith(server.baseUrl + "s/"))
        assertEquals("华锂科技：2024年半年度业绩预告", page.title)
    }

    @Test
    fun sharesSeveralDocumentsChosenFromHistory() {
        logIn()
        openDoc("gg1")
        // Reading gg1 and then gg3 leaves two entries in history, so selecting all gives a count
        // of 2.
        host.back()
        openDoc("gg3")
        host.tap("btn_share")
        host.tap("从浏览历史中选择")
        assertTrue(host.waitUntil { host.top is HistoryActivity && host.find("btn_select_all") != null })
        host.tap("btn_select_all")
        assertEquals("共计2篇", (host.find("tv_select_count") as TextView).text.toString())
        host.tap("btn_share")
        assertTrue(host.waitUntil { shareDialogOpen() })

        host.tap("微信好友")
        val message = wechatRequest().message
        // With two documents chosen, the message description states the count.
        assertEquals("还有2篇超有用的文章", message.description)
        host.launch(wechat.answer("ok"))
        assertTrue(toast("微信分享成功"))

        host.tap("btn_share")
        host.tap("分享卡片")
        assertTrue(host.waitUntil { host.find("tv_share_docs_count") != null })
        assertEquals("共计2篇，扫描二维码查看完整内容", (host.find("tv_share_docs_count") as TextView).text.toString())
        // The card lists both documents' titles. Their order is not checked.
        assertEquals(setOf("华锂科技：2024年半年度业绩预告", "远航汽车：2023年度利润分配方案"), texts("tv_title").take(2).toSet())
    }

    @Test
    fun sharesTheAppLinkFromThePersonalCentre() {
        openMain()
        host.tap("我的")
        host.tap("分享给好友")
        host.tap("微信好友")
        val page = wechatRequest().message
        val link = server.baseUrl + "download/melvilor.apk"
        // The personal-centre share sends the app's download link, and the same link is copied to
        // the clipboard below.
        assertEquals(link, (page.mediaObject as WXWebpageObject).webpageUrl)
        assertEquals("打破信息孤岛连接你我他", page.description)
        host.launch(wechat.answer("ok"))
        assertTrue(toast("微信分享成功"))

        host.tap("分享给好友")
        host.tap("复制链接")
        assertTrue(toast("分享链接已复制"))
        assertEquals(link, clipboard())
    }

    @Test
    fun aReboundCardRowHidesUnusedAttributes() {
        logIn()
        openDoc("gg1")
        host.tap("btn_card_share")
        assertTrue(host.waitUntil { host.find("rv_share_docs") != null })
        val rv = host.find("rv_share_docs") as RecyclerView
        val adapter = rv.adapter as ShareDocListAdapter
        // One item with two attributes and one with none are appended. reusedRow binds a row of
        // the first item's view type to both in turn, and tv_attrs1 must then be GONE.
        adapter.datas += listOf(ShareDocVo(attrs = listOf("a", "b")), ShareDocVo())
        val h = adapter.reusedRow(rv, adapter.getItemViewType(0), adapter.datas.size - 2, adapter.datas.size - 1)
        assertEquals(View.GONE, h.getView<View>(R.id.tv_attrs1).visibility)
    }
}
