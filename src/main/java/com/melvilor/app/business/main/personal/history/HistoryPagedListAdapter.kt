/*
 * Binds paged history documents into rows and adds an edit mode in which rows can be selected. A
 * single item delegate handles every row, and on each bind it wires the row click, checkbox, title
 * and attribute labels according to the edited flag. Selection is kept in selectedItemPositions
 * and copied onto each item's isSelected by the listener registered in init. setEdited deselects
 * every row before a full rebind, so switching mode starts with nothing selected.
 */
package com.melvilor.app.business.main.personal.history

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.melvilor.app.R
import com.melvilor.app.common.ui.adapter.MultiItemTypePagedListAdapter
import com.melvilor.app.core.utils.TimeFormatUtils
import com.melvilor.app.core.view.CheckedView
import com.melvilor.app.core.view.listselect.ListItemSelectedComponent
import com.zhy.adapter.recyclerview.base.ItemViewDelegate
import com.zhy.adapter.recyclerview.base.ViewHolder

/**
 * HistoryPagedListAdapter
 *
 * @description 历史记录列表
 ***/
class HistoryPagedListAdapter (context: Context) : MultiItemTypePagedListAdapter<HistoryDocVo>(context, DIFF_CALLBACK), ListItemSelectedComponent {

    /**
     * 是否处于编辑状态
     */
    private var edited = false

    /**
     * Positions are stored, not ids, so a selection refers to the row index at the time it was
     * made.
     */
    override val selectedItemPositions: HashSet<Int> = hashSetOf()
    override val selectedItemChangedListeners: ArrayList<ListItemSelectedComponent.SelectedItemChangedListener> = arrayListOf()

    init {
        addItemViewDelegate(object: ItemViewDelegate<HistoryDocVo> {
            override fun getItemViewLayoutId(): Int {
                return R.layout.item_paging_history
            }

            override fun isForViewType(item: HistoryDocVo, position: Int): Boolean {
                return true
            }

            override fun convert(holder: ViewHolder, t: HistoryDocVo, position: Int) {
                dealItem(holder, t, position)
                dealSelected(holder, t, position)
                dealTitle(holder, t, position)
                dealAttrs(holder, t, position)
            }
        })

        // Copies each reported selection change onto the item itself, which dealSelected and both
        // click toggles read back.
        addOnSelectedItemChangedListener { isSelected, position -> getItemByPosition(position).isSelected = isSelected}
    }

    /**
     * 是否处于编辑状态
     */
    fun setEdited(isEdited: Boolean) {
        edited = isEdited

        // Deselecting by position before the full rebind keeps old checks from carrying over when
        // the mode switches.
        for (i in 0 until itemCount) {
            selectItem(false, i)
        }

        notifyDataSetChanged()
    }

    /**
     * 选择某项
     */
    fun selectItem(isSelected: Boolean, position: Int) {
        if (isSelected) {
            addSelectedPosition(position)
        } else {
            removeSelectedPosition(position)
        }

        // Rebinds only this row so its checkbox shows the new state; selectAllItem and setEdited
        // follow with a full refresh.
        notifyItemChanged(position)
    }

    /**
     * 全选
     */
    fun selectAllItem(isSelected: Boolean) {
        for (i in 0 until itemCount) {
            selectItem(isSelected, i)
        }

        notifyDataSetChanged()
    }

    private fun dealItem(h: ViewHolder, t: HistoryDocVo, position: Int) {
        if (edited) {
            // The click listener belongs to the whole adapter, so each bind replaces it. In edit
            // mode a row tap flips that row's selection, and a long press is consumed and does
            // nothing more.
            setOnItemClickListener(object: MultiItemTypePagedListAdapter.OnItemClickListener {
                override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                    selectItem(!getItemByPosition(position).isSelected, position)
                }

                override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                    return true
                }
            })
        } else {
            // Outside edit mode row taps are left unhandled; opening a document happens from the
            // title instead.
            setOnItemClickListener(null)
        }
    }

    private fun dealSelected(h: ViewHolder, t: HistoryDocVo, position: Int) {
        val cb_select = h.getView<CheckedView>(R.id.cb_select)

        if (edited) {
            cb_select.visibility = View.VISIBLE
            cb_select.isChecked = t.isSelected

            // Same toggle as an item click, so tapping the checkbox and tapping the row behave
            // alike; the position is the row's one at tap time, as a row moves without a rebind.
            cb_select.setOnClickListener { h.adapterPosition.let { selectItem(!getItemByPosition(it).isSelected, it) } }
        } else {
            cb_select.visibility = View.GONE
        }
    }

    private fun dealTitle(h: ViewHolder, t: HistoryDocVo, position:Int) {
        val tv_title = h.getView<TextView>(R.id.tv_title)
        tv_title.text = t.title

        if (!edited) {
            tv_title.setOnClickListener {
                // Opens the document detail screen for this row's item_id.
                ARouter.getInstance()
                    .build("/detail/DocDetailActivity")
                    .withString("persistence_id", t.item_id)
                    .greenChannel()
                    .navigation()
            }
        } else {
            // With the title unclickable, a touch on it falls through to the row, so tapping the
            // title in edit mode toggles selection instead of opening the document.
            tv_title.isClickable = false
        }
    }

    private fun dealAttrs(h: ViewHolder, t: HistoryDocVo, position: Int) {
        val tv_attrs1 = h.getView<TextView>(R.id.tv_attrs1)
        // All four labels are hidden first because holders are recycled, and a row with fewer
        // attributes must not show the previous row's text.
        tv_attrs1.visibility = View.GONE
        val tv_attrs2 = h.getView<TextView>(R.id.tv_attrs2)
        tv_attrs2.visibility = View.GONE
        val tv_attrs3 = h.getView<TextView>(R.id.tv_attrs3)
        tv_attrs3.visibility = View.GONE
        val tv_attrs4 = h.getView<TextView>(R.id.tv_attrs4)
        tv_attrs4.visibility = View.GONE

        // Only the first three entries are shown. Two attrs plus the comment count fill labels 1
        // to 3, while three attrs push the comment count into the ignored else branch.
        val list = mutableListOf<String>().apply {
            addAll(t.attrs)
            add("${formatCount(t.comment_count)}评论")
        }
        list.forEachIndexed { i, attr -> 
            when (i) {
                0 -> {
                    tv_attrs1.text = attr
                    tv_attrs1.visibility = View.VISIBLE
                }
                1 -> {
                    tv_attrs2.text = attr
                    tv_attrs2.visibility = View.VISIBLE
                }
                2 -> {
                    tv_attrs3.text = attr
                    tv_attrs3.visibility = View.VISIBLE
                }
                else -> {}
            }
        }

        // The fourth label always shows the publish date, whatever the number of attributes.
        tv_attrs4.text = TimeFormatUtils.formatDate(t.publishtime)
        tv_attrs4.visibility = View.VISIBLE
    }

    /**
     * Uses integer division, so 123456 becomes "12万" and 9999 stays "9999". The comparisons are
     * strict, so exactly 10000 is printed as "10000".
     */
    private fun formatCount(count: Long): String {
        return when {
            count > 100000000 -> "${count/100000000}亿"
            count > 10000 -> "${count/10000}万"
            else -> count.toString()
        }
    }
    
    companion object {
        val DIFF_CALLBACK: DiffUtil.ItemCallback<HistoryDocVo> = object: DiffUtil.ItemCallback<HistoryDocVo>() {

            // Rows count as the same document when item_id matches. Contents are compared with
            // HistoryDocVo's equals to decide whether a rebind is needed.
            override fun areItemsTheSame(oldItem: HistoryDocVo, newItem: HistoryDocVo): Boolean {
                return oldItem.item_id == newItem.item_id
            }

            override fun areContentsTheSame(oldItem: HistoryDocVo, newItem: HistoryDocVo): Boolean {
                return oldItem == newItem
            }

        }
    }
}
