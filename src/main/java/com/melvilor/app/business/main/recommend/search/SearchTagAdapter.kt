/*
 * Binds TagAggDto items into item_list_search_tag rows. Each row shows the tag name, with a
 * background and text colour chosen by the tag's doc_count.
 */
package com.melvilor.app.business.main.recommend.search

import android.content.Context
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.melvilor.app.R
import com.melvilor.app.remote.bean.TagAggDto
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class SearchTagAdapter(context: Context?, datas: MutableList<TagAggDto> = mutableListOf()) :
    CommonAdapter<TagAggDto>(context, R.layout.item_list_search_tag, datas) {
    override fun convert(holder: ViewHolder, t: TagAggDto, position: Int) {
        val tv = holder.getView<TextView>(R.id.tv_tag)
        tv.text = t.name
        // There are three bands. A count above 60 uses bg_color12, 21 to 60 uses bg_color13, and
        // 20 or less uses bg_color14. For example, 60 falls in the middle band and 20 in the last.
        if (t.doc_count > 60) {
            tv.setBackgroundResource(R.drawable.bg_color12)
            tv.setTextColor(ColorUtils.string2Int("#FF76A444"))
        } else if (t.doc_count > 20) {
            tv.setBackgroundResource(R.drawable.bg_color13)
            tv.setTextColor(ColorUtils.string2Int("#FFFF9E02"))
        } else {
            tv.setBackgroundResource(R.drawable.bg_color14)
            tv.setTextColor(ColorUtils.string2Int("#FFEA5454"))
        }
    }
}
