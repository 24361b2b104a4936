/*
 * Binds search-history entries to list rows and keeps them in step with SearchHistoryManager. Each
 * add, remove or clear first updates the manager, then reloads the whole list from it, sorts it
 * newest first and refreshes every row. The adapter never edits its own list directly, so its rows
 * always mirror the manager's entries after each call.
 */
package com.melvilor.app.business.main.search

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.melvilor.app.R
import com.melvilor.app.business.main.recommend.search.SearchHistoryManager
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class SearchHistoryAdapter(context: Context, datas: List<SearchHistoryVo> = arrayListOf()) : CommonAdapter<SearchHistoryVo>(context, R.layout.item_list_search_history, datas) {
    init {
        // Runs after the base constructor, so the backing list already exists when it is refilled.
        getAllSearchHistory() // 初始化时加载搜索历史
    }

    var itemClickListener: ((holder: ViewHolder, t: SearchHistoryVo, position: Int) -> Unit)? = null

    override fun convert(holder: ViewHolder, t: SearchHistoryVo, position: Int) {
        holder.setText(R.id.tv_history_word, t.keyword)
        // The delete button removes the entry that was at this row's position when it was bound.
        holder.getView<ImageView>(R.id.btn_delete_history_word).setOnClickListener {
            removeSearchHistory(mDatas[position])
        }
        // The same adapter-wide listener is set again on every bind. Each one passes the tapped
        // row's entry to itemClickListener.
        setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder?, position: Int) {
                itemClickListener?.invoke(holder as ViewHolder, mDatas[position], position)
            }

            override fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder?, position: Int): Boolean = false
        })
    }

    // 增加搜索历史
    fun addSearchHistory(vo: SearchHistoryVo) {
        // The list is rebuilt from the manager rather than changed locally, so any merging the
        // manager does is shown as is.
        SearchHistoryManager.INSTANCE.addSearchHistory(vo)
        getAllSearchHistory()
        notifyDataSetChanged()
    }

    // 移除搜索历史
    fun removeSearchHistory(vo: SearchHistoryVo) {
        SearchHistoryManager.INSTANCE.removeSearchHistory(vo)
        getAllSearchHistory()
        notifyDataSetChanged()
    }

    // 清空搜索历史
    fun clearAllSearchHistory() {
        SearchHistoryManager.INSTANCE.clearAllSearchHistory()
        getAllSearchHistory()
        notifyDataSetChanged()
    }

    // 获取所有搜索历史
    private fun getAllSearchHistory() {
        // Empties the backing list and copies in every entry the manager holds, replacing any
        // earlier rows.
        datas.clear()
        datas.addAll(SearchHistoryManager.INSTANCE.datas)
        datasSort()
    }

    private fun datasSort() {
        // Sorts newest first; timestamps 100, 300, 200 become 300, 200, 100.
        if (datas.size > 1) {
            datas.sortByDescending { it.timestamp }
        }
    }
}
