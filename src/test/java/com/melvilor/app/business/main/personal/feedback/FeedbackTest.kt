/*
 * Tests the two feedback forms. pushPhotos writes blank 640×480 JPEG files into the public
 * pictures directory so the album lists them by name. pickPhotos taps the add-photo button, picks
 * the named files and confirms with the album's button, whose label shows picked/offered. The
 * tests cover reporting a feed article, which removes it from the feed, sending opinion feedback,
 * recreating both forms, the contact-length and three-photo rules, and an upload to a stopped
 * server.
 */
package com.melvilor.app.business.main.personal.feedback

import android.os.Environment
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.huantansheng.easyphotos.AlbumActivity
import com.melvilor.app.business.main.texts
import com.melvilor.app.business.main.personal.feedback.opinion.OpinionFeedbackActivity
import com.melvilor.app.business.main.personal.feedback.opinion.OpinionFeedbackFragment
import com.melvilor.app.business.main.openRoute
import com.melvilor.app.business.main.recreatedCopiesOf
import com.melvilor.app.testsupport.AppTest
import com.melvilor.stubserver.StubServer
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class FeedbackTest : AppTest() {

    /** Puts pictures on the device, where the photo album finds them. */
    private fun pushPhotos(vararg names: String) {
        @Suppress("DEPRECATION")
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
        // The images are blank, because only their files and names matter to the album.
        for (name in names) ImageIO.write(BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", File(pictures, name))
    }

    /** Picks the pictures in the album, which offers [offered] of them at most. */
    private fun pickPhotos(offered: Int, vararg names: String) {
        host.tap("btn_add_img")
        assertTrue(host.top is AlbumActivity)
        names.forEach { host.tap(it) }
        // The confirm label carries the count, so a wrong count fails to find the button.
        host.tap("完成 (${names.size}/$offered)")
    }

    private fun openOpinionFeedback() {
        ARouter.getInstance().build("/personal/OpinionFeedbackActivity").navigation()
        assertTrue(host.waitUntil { host.top is OpinionFeedbackActivity && host.find("tv_feedback_type") != null })
    }

    @Test
    fun reportsAnArticleWithTwoPhotosAndHidesItsRow() {
        openMain()
        logIn()
        assertTrue(host.waitUntil { host.find("btn_report") != null })
        // The title shown before the report, which must be gone from the feed afterwards.
        val reported = (host.find("tv_title") as TextView).text.toString()
        host.tap("btn_report")
        host.tap("垃圾内容")
        assertTrue(host.waitUntil { host.top is FeedbackActivity && host.find("tv_feedback_type") != null })
        assertEquals(listOf("内容错误", "内容过时", "垃圾广告", "其它问题"), texts("tv_feedback_type"))
        // One image-select slot shows before any photo is picked.
        assertEquals(1, host.findAll("img_select").size)

        pushPhotos("a.jpg", "b.jpg")
        pickPhotos(3, "a.jpg", "b.jpg")
        // Two picked photos show as two photo views.
        assertEquals(2, host.findAll("img_photo").size)
        host.tap("垃圾广告")
        host.type("input_feedback_content", "标题党")
        host.type("input_phone_or_email", "reader@example.com")
        host.tap("btn_commit")
        assertTrue(toast("反馈提交成功"))
        assertTrue(host.waitUntil { host.activities.none { it is FeedbackActivity } })
        // Waits until the feed shows a different title, then checks that the reported one is
        // nowhere on screen.
        assertTrue(host.waitUntil { (host.find("tv_title") as? TextView)?.text?.toString().let { it != null && it != reported } })
        assertTrue(host.find(reported) == null)
    }

    @Test
    fun sendsOpinionFeedbackWithTwoPhotos() {
        logIn()
        openMain()
        host.tap("我的")
        host.tap("意见反馈")
        assertTrue(host.waitUntil { host.top is OpinionFeedbackActivity && host.find("tv_feedback_type") != null })
        assertEquals(listOf("体验问题", "内容问题", "其它问题"), texts("tv_feedback_type"))
        host.tap("内容问题")
        pushPhotos("a.jpg", "b.jpg")
        pickPhotos(3, "a.jpg", "b.jpg")
        host.type("input_feedback_content", "希望增加夜间模式")
        host.type("input_phone_or_email", "13800000001")
        host.tap("btn_commit")
        assertTrue(toast("反馈提交成功"))
        assertTrue(host.waitUntil { host.activities.none { it is OpinionFeedbackActivity } })
    }

    @Test
    fun recreatedFeedbackScreensKeepOneForm() {
        logIn()
        openOpinionFeedback()
        host.recreate()
        assertTrue(host.waitUntil { host.find("tv_feedback_type") != null })
        assertEquals(listOf("体验问题", "内容问题", "其它问题"), texts("tv_feedback_type"))
        assertEquals(1, (host.top as OpinionFeedbackActivity).supportFragmentManager.fragments.filterIsInstance<OpinionFeedbackFragment>().size)
        openRoute<FeedbackActivity>("/personal/FeedbackActivity")
        assertEquals(1, recreatedCopiesOf<FeedbackFragment>())
    }

    /** Submit needs a contact longer than six characters; the album offers only what is left of three photos. */
    @Test
    fun contactLengthAndThreePhotoLimit() {
        logIn()
        openOpinionFeedback()
        // A six-character contact keeps submit disabled, and seven characters enable it.
        host.type("input_phone_or_email", "123456")
        assertFalse(host.find("btn_commit")!!.isEnabled)
        host.type("input_phone_or_email", "1234567")
        assertTrue(host.find("btn_commit")!!.isEnabled)

        pushPhotos("a.jpg", "b.jpg", "c.jpg")
        pickPhotos(3, "a.jpg", "b.jpg")
        host.tap("btn_add_img")
        // With two of three photos picked, the album offers only one more.
        assertTrue(host.find("完成 (0/1)") != null)
        host.tap("c.jpg")
        host.tap("完成 (1/1)")
        assertEquals(3, host.findAll("img_photo").size)
        host.tap("btn_add_img")
        // With three photos, the add button shows the limit toast and does not open the album.
        assertTrue(toast("最多选择3张图片"))
        assertTrue(host.top is OpinionFeedbackActivity)
    }

    /** The server goes away before the photo is uploaded: nothing is sent and the failure is shown. */
    @Test
    fun aFailedUploadIsReported() {
        // A separate stub server becomes the app's base URL through the rest.base.url property. It
        // is stopped once the form is filled, so the upload cannot reach it.
        val lost = StubServer.start(0)
        System.setProperty("rest.base.url", lost.baseUrl)
        try {
            logIn()
            openOpinionFeedback()
            pushPhotos("a.jpg")
            pickPhotos(3, "a.jpg")
            host.type("input_phone_or_email", "reader@example.com")
            lost.stop()
            host.tap("btn_commit")
            assertTrue(toast("反馈提交失败"))
            assertTrue(host.waitUntil { host.dialogs().isNotEmpty() && host.find("tv_prompt") != null })
            // The port is the text after the last colon once any trailing slash is removed, so a
            // base URL ending ":5123/" gives 5123.
            val port = lost.baseUrl.removeSuffix("/").substringAfterLast(':')
            assertTrue((host.find("tv_prompt") as TextView).text.toString().contains(port))
            assertTrue(host.top is OpinionFeedbackActivity)
        } finally {
            // Restores the shared server's URL for later tests and stops the lost server whether
            // or not the assertions passed.
            System.setProperty("rest.base.url", server.baseUrl)
            lost.stop()
        }
    }
}
