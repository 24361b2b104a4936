/*
 * Checks the search flow. Results are split into doc-type tabs, and the keyword is marked in each
 * result with ClickableSpans. SearchHistoryManager holds the history, which is shown newest first
 * and with no repeats. A caller can pass a keyword and a tab position through ARouter extras, and
 * a word-cloud tag starts a new search on the same tab. Result rows bound again to shorter
 * attribute lists must hide unused views. search() types, presses enter and waits until the
 * results page shows the keyword on btn_search and at least one content row.
 */
package com.melvilor.app.business.main.recommend.search

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.tabs.TabLayout
import com.melvilor.app.R
import com.melvilor.app.business.main.detail.DocDetailActivity
import com.melvilor.app.business.main.texts
import com.melvilor.app.business.main.search.SearchFragment
import com.melvilor.app.business.main.recreatedCopiesOf
import com.melvilor.app.business.main.reusedRow
import com.melvilor.app.testsupport.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SearchTest : AppTest() {

    private fun tabs(): TabLayout = host.find("tab_recommend") as TabLayout

    /** Searches from the search page and waits for the results of the tab shown. */
    private fun search(keyword: String) {
        host.type("input_search", keyword)
        host.enter("input_search")
        // as? gives null while btn_search is missing or not a TextView, so the wait keeps polling
        // instead of throwing.
        assertTrue(host.waitUntil { (host.find("btn_search") as? TextView)?.text == keyword && host.find("tv_content") != null })
    }

    @Test
    fun recommendSearchButtonSearchesEachDocTypeButTjFromItsTabAndOpensAResult() {
        openMain()
        host.tap("tv_tab_name#4")
        host.tap("btn_search")
        search("营收")

        val names = (0 until tabs().tabCount).map { tabs().getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tv_tab_name).text.toString() }
        // There are six result tabs in this order. Position 2 is the third name, which is the tab
        // the results open on.
        assertEquals(listOf("公告", "研报", "新闻", "公众号文章", "投资者关系", "机构调研"), names)
        assertEquals(2, tabs().selectedTabPosition)
        // Only rows whose first attribute equals the selected tab's name are listed.
        assertEquals(listOf("新闻"), texts("rv_search", R.id.tv_attrs1))
        assertTrue(host.find("tab_tag") != null && host.find("tv_tag") != null)
        val content = host.find("tv_content") as TextView
        // For every ClickableSpan in the first content row, this collects the text it covers. Each
        // one must be exactly the keyword.
        val marks = (content.text as Spanned).let { text ->
            text.getSpans(0, text.length, ClickableSpan::class.java).map { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString() }
        }
        assertTrue(marks.isNotEmpty() && marks.all { it == "营收" })

        host.tap(texts("rv_search", R.id.tv_title)[0])
        assertTrue(host.top is DocDetailActivity)
        // The first result opens document xw2.
        assertEquals("xw2", host.top!!.intent.getStringExtra("persistence_id"))
    }

    @Test
    fun aRecreatedSearchScreenKeepsOnePage() {
        openMain()
        host.tap("btn_search")
        assertEquals(1, recreatedCopiesOf<SearchRecommendFragment>())
    }

    @Test
    fun historyIsNewestFirstWithoutRepeatsIgnoresAnEmptyKeywordAndClears() {
        openMain()
        ARouter.getInstance().build("/main/SearchRecommendActivity").greenChannel().navigation()
        host.pump()
        // History is cleared first, so the list starts empty.
        host.tap("btn_clear_history")
        // Pressing enter with an empty keyword stays on SearchFragment and adds no history entry.
        host.enter("input_search")
        assertTrue(host.visibleFragments().single() is SearchFragment)
        assertEquals(emptyList<String>(), texts("rv_search_history", R.id.tv_history_word))

        search("电池")
        // btn_search on the results page leads back to the search page, where the history list is
        // shown.
        host.tap("btn_search")
        search("芯片")
        host.tap("btn_search")
        // History is shown newest first, so the second keyword comes first.
        assertEquals(listOf("芯片", "电池"), texts("rv_search_history", R.id.tv_history_word))
        host.tap("电池")
        assertTrue(host.waitUntil { (host.find("btn_search") as? TextView)?.text == "电池" })
        host.tap("btn_search")
        // Searching an older word moves it to the top instead of adding a copy, giving [电池, 芯片].
        // The manager's datas keep the opposite order, [芯片, 电池], which the list shows reversed.
        assertEquals(listOf("电池", "芯片"), texts("rv_search_history", R.id.tv_history_word))
        assertEquals(listOf("芯片", "电池"), SearchHistoryManager.INSTANCE.datas.map { it.keyword })

        // The #2 suffix deletes the second shown word, 芯片, leaving only 电池.
        host.tap("btn_delete_history_word#2")
        assertEquals(listOf("电池"), texts("rv_search_history", R.id.tv_history_word))
        host.tap("btn_clear_history")
        assertEquals(emptyList<String>(), texts("rv_search_history", R.id.tv_history_word))
    }

    @Test
    fun keywordFromTheCallerSearchesOnItsTabAndAWordCloudTagSearchesForItself() {
        openMain()
        ARouter.getInstance().build("/main/SearchRecommendActivity")
            .withString("keyword", "电池").withInt("position", 2).greenChannel().navigation()
        host.pump()
        assertTrue(host.waitUntil { host.find("tv_content") != null })
        assertEquals(2, tabs().selectedTabPosition)
        assertTrue(texts("rv_search", R.id.tv_attrs1).all { it == "新闻" })

        host.tap("btn_word_cloud")
        val tag = host.dialogs().first().findViewById<ViewGroup>(R.id.v_word_cloud).let { cloud ->
            (0 until cloud.childCount).map { cloud.getChildAt(it).findViewById<TextView>(R.id.tv_tag_name).text.toString() }
        }.first { it != "电池" }
        host.tap(tag)
        assertTrue(host.waitUntil { (host.find("btn_search") as? TextView)?.text == tag && host.find("tv_content") != null })
        assertEquals(2, tabs().selectedTabPosition)
        host.tap("btn_search")
        // The tag is now the newest history entry, followed by the earlier keyword.
        assertEquals(listOf(tag, "电池"), texts("rv_search_history", R.id.tv_history_word).take(2))
    }

    @Test
    fun aNewSearchStaysOnTheChosenTabAndAReboundRowHidesUnusedAttributes() {
        openMain()
        ARouter.getInstance().build("/main/SearchRecommendActivity").withString("keyword", "营收").greenChannel().navigation()
        assertTrue(host.waitUntil { host.find("tv_content") != null })
        host.tap("公众号文章")
        host.tap("btn_search")
        search("电池")
        // After switching to tab 3, a new search stays on tab 3 and does not jump back to the
        // first tab.
        assertEquals(3, tabs().selectedTabPosition)

        val rv = host.find("rv_search") as RecyclerView
        val adapter = rv.adapter as SearchArticlesPagedListAdapter
        // Two items are appended, one with three attributes and one with none. reusedRow is given
        // view type 0 and the positions of both appended items.
        adapter.datas += listOf(SearchResultVo(attrs = listOf("a", "b", "c")), SearchResultVo())
        val h = adapter.reusedRow(rv, 0, adapter.datas.size - 2, adapter.datas.size - 1)
        assertEquals(View.GONE, h.getView<View>(R.id.tv_attrs1).visibility)
    }
}
