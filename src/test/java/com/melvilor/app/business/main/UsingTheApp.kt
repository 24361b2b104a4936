package com.melvilor.app.business.main

import android.app.Activity
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.melvilor.app.business.main.detail.DocDetailActivity
import com.melvilor.app.testsupport.AppTest
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Opens the main screen, logs in a new user and waits for the recommend feed. */
fun AppTest.logInToTheFeed() {
    openMain()
    logIn()
    assertTrue(host.waitUntil { host.find("tv_title#3") != null })
}

/** Opens the feed's [row]-th document and waits for its content (the server then has the read). */
fun AppTest.openDoc(row: Int) {
    host.tap("tv_title#$row")
    waitForDocContent()
}

/** Waits until the detail screen shows its document's content (it ignores its buttons until then). */
fun AppTest.waitForDocContent() = assertTrue(host.waitUntil {
    host.top is DocDetailActivity && (host.find("tv_doc_content") as? WebView)?.let { shadowOf(it).lastLoadDataWithBaseURL } != null
})

/** Opens the screen at router [path], as the app's own links do, and waits until its [A] is on top. */
inline fun <reified A : Activity> AppTest.openRoute(path: String) {
    ARouter.getInstance().build(path).greenChannel().navigation()
    assertTrue(host.waitUntil { host.top is A })
}

/** Opens an entry of the personal tab and waits until its list shows [rows] rows. */
fun AppTest.openMine(entry: String, list: String, rows: Int) {
    host.tap("我的")
    host.tap(entry)
    assertTrue(host.waitUntil { (host.find(list) as? RecyclerView)?.childCount == rows })
}

/** The texts of the visible views [id], top window first. */
fun AppTest.texts(id: String): List<String> = host.findAll(id).map { (it as TextView).text.toString() }

/** The texts of view [id] in each row of [list], top to bottom. */
fun AppTest.texts(list: String, id: Int): List<String> = (host.find(list) as RecyclerView).let { rv ->
    (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(id).text.toString() }
}

/** Recreates the top activity, as a rotation would, and counts the [T] fragments that it then holds. */
inline fun <reified T : Fragment> AppTest.recreatedCopiesOf(): Int {
    host.recreate()
    return (host.top as FragmentActivity).supportFragmentManager.fragments.count { it is T }
}

/** A row of [list] bound to item [first], then reused for item [then], as scrolling would; returns its holder. */
fun <VH : RecyclerView.ViewHolder> RecyclerView.Adapter<VH>.reusedRow(list: RecyclerView, viewType: Int, first: Int, then: Int): VH =
    createViewHolder(list, viewType).also { bindViewHolder(it, first); bindViewHolder(it, then) }
