/*
 * Binds ShareDocVo items to RecyclerView rows and picks the row layout from the size of the whole
 * list, not from the item itself. More than one doc gives the compact row, and exactly one doc
 * gives a row that also shows the content. Both delegates run the same click, title and attrs
 * binding, and the single-doc delegate adds the content. A row click looks up the doc at the
 * clicked position in the adapter's datas and opens the detail screen through ARouter with that
 * doc's item_id.
 */
package com.melvilor.app.business.main.share

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.melvilor.app.R
import com.melvilor.app.core.utils.TimeFormatUtils
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import com.zhy.adapter.recyclerview.base.ItemViewDelegate
import com.zhy.adapter.recyclerview.base.ViewHolder

class ShareDocListAdapter(context: Context) : MultiItemTypeAdapter<ShareDocVo>(context, ArrayList()) {
    init {
        // Several docs: compact item layout
        addItemViewDelegate(
            1,
            object : ItemViewDelegate<ShareDocVo> {
                override fun getItemViewLayoutId(): Int {
                    return R.layout.item_list_share_docs
                }

                override fun isForViewType(item: ShareDocVo, position: Int): Boolean {
                    // Both delegates test datas.size, so exactly one of them matches any row: with
                    // 3 docs every row is type 1, and with 1 doc the row is type 2.
                    return datas.size > 1
                }

                override fun convert(holder: ViewHolder, t: ShareDocVo, position: Int) {
                    dealItem(holder, t, position)
                    dealTitle(holder, t, position)
                    dealAttrs(holder, t, position)
                }
            })
        // Only one doc: layout that also shows the content
        addItemViewDelegate(
            2,
            object : ItemViewDelegate<ShareDocVo> {
                override fun getItemViewLayoutId(): Int {
                    return R.layout.item_list_only_one_share_docs
                }

                override fun isForViewType(item: ShareDocVo, position: Int): Boolean {
                    return datas.size <= 1
                }

                override fun convert(holder: ViewHolder, t: ShareDocVo, position: Int) {
                    dealItem(holder, t, position)
                    dealTitle(holder, t, position)
                    dealAttrs(holder, t, position)
                    dealContent(holder, t, position)
                }
            })
    }

    private fun dealItem(holder: ViewHolder, t: ShareDocVo, position: Int) {
        // Each bind installs a new adapter-wide listener in place of the previous one; it reads
        // datas[position] when the click happens, so it does not use the t passed here.
        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                ARouter.getInstance()
                    .build("/detail/DocDetailActivity")
                    .withString("persistence_id", datas[position].item_id)
                    .greenChannel()
                    .navigation()
            }

            // Returning true marks the long click as handled, so nothing further happens on it.
            override fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int): Boolean {
                return true
            }
        })
    }

    private fun dealTitle(h: ViewHolder, t: ShareDocVo, position: Int) {
        h.setText(R.id.tv_title, t.title)
    }


    private fun dealAttrs(h: ViewHolder, t: ShareDocVo, position: Int) {
        t.attrs.let {
            val attrList :MutableList<String> = mutableListOf()
            attrList.addAll(it)
            // Only the first two attrs are shown and any extras are ignored. Attr views without a
            // value are hidden, so a reused row shows none of the previous doc's attrs.
            listOf(R.id.tv_attrs1, R.id.tv_attrs2).forEach { h.getView<TextView>(it).visibility = View.GONE }
            // When attrs has one element, only tv_attrs1 is filled and tv_attrs2 stays hidden from
            // the reset above.
            attrList.forEachIndexed { index: Int, s: String ->
                when(index) {
                    0 -> {
                        h.getView<TextView>(R.id.tv_attrs1).apply {
                            text = s
                            visibility = View.VISIBLE
                        }
                    }
                    1 -> {
                        h.getView<TextView>(R.id.tv_attrs2).apply {
                            text = s
                            visibility = View.VISIBLE
                        }
                    }
                    else -> { }
                }
            }
            // tv_attrs3 always shows the formatted publish time, even when attrs is empty.
            h.getView<TextView>(R.id.tv_attrs3).apply {
                text = TimeFormatUtils.formatDate(t.publishtime)
                visibility = View.VISIBLE
            }
        }
    }

    private fun dealContent(holder: ViewHolder, t: ShareDocVo, position: Int) {
        // Newlines are removed without inserting spaces, so "a\nb" is shown as "ab".
        val str = t.content.replace("\n", "")
        holder.setText(R.id.tv_content, str)
    }
}
