/*
 * Binds one search result per row: the title, the joined and highlighted snippets, up to three
 * attribute labels and a publish date shown as today, yesterday or a plain date. convert runs the
 * four deal steps in turn on every bind. dealContent reads the keyword field, so keyword has to be
 * set before rows are bound for the highlight to match the current query. Row clicks reach
 * itemClickListener through the base adapter's click listener, which looks the result up in datas
 * by position.
 */
package com.melvilor.app.business.main.recommend.search

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.TimeUtils
import com.melvilor.app.R
import com.melvilor.app.core.view.link.Linker
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import java.text.SimpleDateFormat
import java.util.Locale

class SearchArticlesPagedListAdapter(context: Context, datas: List<SearchResultVo> = mutableListOf<SearchResultVo>()): CommonAdapter<SearchResultVo>(context, R.layout.item_paging_search_article, datas) {

    //item点击
    var itemClickListener: ((holder: ViewHolder, t: SearchResultVo, position: Int) -> Unit)? = null
    /**
     * Search text that dealContent passes to Linker. Rows bound before it changes keep the old
     * highlight until they are bound again.
     */
    var keyword: String = ""

    private val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

    override fun convert(holder: ViewHolder, t: SearchResultVo, position: Int) {
        dealItem(holder, t, position)
        dealTitle(holder, t, position)
        dealContent(holder, t, position)
        dealAttrs(holder, t, position)
    }

    /**
     * item点击回调
     */
    private fun dealItem(h: ViewHolder, t: SearchResultVo, position: Int) {
        // The listener is registered on the adapter as a whole, not on this row, so the handler
        // reads the row from datas by the clicked position rather than using t.
        this.setOnItemClickListener(object :
            MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                if (null != itemClickListener) {
                    itemClickListener?.invoke(holder as ViewHolder, datas[position], position)
                }
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                // Returning false leaves long presses unconsumed.
                return false
            }

        })
    }

    /**
     * 标题
     */
    private fun dealTitle(holder: ViewHolder, t: SearchResultVo, position: Int) {
        holder.setText(R.id.tv_title, t.title)
    }

    /**
     * 内容
     */
    private fun dealContent(holder: ViewHolder, t: SearchResultVo, position: Int) {
        var content: String = ""
        // Joins snippets with an ellipsis between them, e.g. ["a <em>b</em>", "c"] becomes "a
        // <em>b</em>...c", then "a b...c" once the em tags are stripped. A result with no snippets
        // gives empty content.
        t.content.forEachIndexed { index, item ->
            content += if (index > 0) {
                "..." + item
            } else {
                item
            }
        }
        content = content.replace("<em>", "")
        content = content.replace("</em>", "")
        // The em tags are removed first, so only keyword, given to Linker with the primary colour,
        // decides what is marked in tv_content.
        Linker.Builder()
            .content(content)
            .textView(holder.getView<TextView>(R.id.tv_content))
            .links(keyword)
            .linkColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
            .apply()
    }

    /**
     * 属性
     */
    private fun dealAttrs(holder: ViewHolder, t: SearchResultVo, position: Int) {
        val attrList = mutableListOf<String>()
        attrList.addAll(t.attrs)
        // Only the first three attributes fill tv_attrs1 to tv_attrs3; any further entries are
        // ignored, and a reused row hides the slots that this result leaves unfilled.
        listOf(R.id.tv_attrs1, R.id.tv_attrs2, R.id.tv_attrs3).forEach { holder.getView<TextView>(it).visibility = View.GONE }
        attrList.forEachIndexed { index, str ->
            when (index) {
                0 -> {
                    holder.getView<TextView>(R.id.tv_attrs1).apply {
                        text = str
                        visibility = View.VISIBLE
                    }
                }
                1 -> {
                    holder.getView<TextView>(R.id.tv_attrs2).apply {
                        text = str
                        visibility = View.VISIBLE
                    }
                }
                2 -> {
                    holder.getView<TextView>(R.id.tv_attrs3).apply {
                        text = str
                        visibility = View.VISIBLE
                    }
                }
            }
        }
        // The fourth slot shows the publish date on every bind, as blank text when publishtime is
        // null or empty.
        holder.getView<TextView>(R.id.tv_attrs4).apply {
            text = formatTime(t.publishtime)
            visibility = View.VISIBLE
        }
    }

    private fun formatTime(time: String?): String {
        if (time.isNullOrEmpty()) return ""
        // span is the parsed date minus now, in whole days. A date parsed at midnight today gives
        // 0 and yesterday gives -1, so 0 maps to 今天 and -1 to 昨天.
        val span = TimeUtils.getTimeSpanByNow(time, sdf, TimeConstants.DAY)
        if (span > -1) return "今天"
        if (span > -2) return "昨天"

        // Dates two or more days back, e.g. a span of -3, come back as yyyy-MM-dd through the same
        // sdf.
        return sdf.format(sdf.parse(time))
    }
}
