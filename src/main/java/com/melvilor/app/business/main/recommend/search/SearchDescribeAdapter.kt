/*
 * Lists suggestion strings, one per row, in item_list_search_describe.
 */
package com.melvilor.app.business.main.recommend.search

import android.content.Context
import android.text.Html
import android.widget.TextView
import com.melvilor.app.R
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

/**
 * 搜索备选展示
 */
class SearchDescribeAdapter(context: Context?, datas: MutableList<String> = mutableListOf<String>()):
    CommonAdapter<String>(context, R.layout.item_list_search_describe, datas) {
    override fun convert(holder: ViewHolder, t: String, position: Int) {
        // fromHtml renders markup in the string, such as highlight tags, as styled text instead of
        // showing the tags.
        holder.getView<TextView>(R.id.tv_desc).text = Html.fromHtml(t)
    }
}
