/*
 * Shows the user's bookmarked documents as a paged list with a single row layout, and supports an
 * edit mode for selecting rows. Every bind runs four steps in order: the row click handler, the
 * checkbox, the title and the attribute line. Each step reads the shared edited flag, so the flag
 * decides both how a row looks and what a tap does. Selection is kept twice, as selected positions
 * and as each item's isSelected flag, and the listener registered in init copies the first onto
 * the second.
 */
package com.melvilor.app.business.main.personal.bookmark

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

class MyBookMarkPagedListAdapter(context: Context) :
    MultiItemTypePagedListAdapter<BookMarkDocVo>(context, DIFF_CALLBACK),
    ListItemSelectedComponent {

    private var edited: Boolean = false

    override val selectedItemPositions: HashSet<Int> = hashSetOf()

    override val selectedItemChangedListeners: ArrayList<ListItemSelectedComponent.SelectedItemChangedListener> =
        arrayListOf()

    init {
        // isForViewType always returns true, so every item uses this one delegate and layout.
        addItemViewDelegate(object : ItemViewDelegate<BookMarkDocVo> {
            override fun getItemViewLayoutId(): Int = R.layout.item_paging_my_bookmark

            override fun isForViewType(item: BookMarkDocVo, position: Int): Boolean = true

            override fun convert(holder: ViewHolder, t: BookMarkDocVo, position: Int) {
                dealItem(holder, t, position)
                dealSelected(holder, t, position)
                dealTitle(holder, t, position)
                dealAttrs(holder, t, position)
            }

        })

        // Copies each reported selection change onto the item, because the toggle handlers and the
        // checkbox state read isSelected rather than the position set.
        addOnSelectedItemChangedListener { isSelected, position ->
            getItemByPosition(position).isSelected = isSelected
        }

    }

    fun selectItem(isSelected: Boolean, position: Int) {
        if (isSelected) {
            addSelectedPosition(position)
        } else {
            removeSelectedPosition(position)
        }
        // Redraws only this row so its checkbox shows the new state.
        notifyItemChanged(position)
    }

    fun selectAllItem(isSelected: Boolean) {
        (0 until itemCount).forEach {
            selectItem(isSelected, it)
        }
        // Each selectItem call already notified its own row; this also redraws rows that are not
        // bound right now.
        notifyDataSetChanged()
    }

    fun setEdited(isEdited: Boolean) {
        edited = isEdited
        (0 until itemCount).forEach {
            selectItem(false, it)
        }
        notifyDataSetChanged()
    }

    private fun dealItem(h: ViewHolder, t: BookMarkDocVo, position: Int) {
        if (edited) {
            // The listener belongs to the whole adapter, so each bind replaces it; in edit mode a
            // row tap toggles that row's selection.
            setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                    selectItem(!getItemByPosition(position).isSelected, position)
                }

                override fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int): Boolean {
                    // Returning true consumes the long click so it does nothing further in edit
                    // mode.
                    return true
                }
            })
        } else {
            setOnItemClickListener(null)
        }
    }

    private fun dealSelected(h: ViewHolder, t: BookMarkDocVo, position: Int) {
        // The checkbox is shown only in edit mode; tapping it toggles selection just as a row tap
        // does.
        h.getView<CheckedView>(R.id.cb_select).apply {
            if (edited) {
                visibility = View.VISIBLE
                isChecked = t.isSelected
                setOnClickListener {
                    selectItem(!getItemByPosition(position).isSelected, position)
                }
            } else {
                visibility = View.GONE
            }
        }
    }

    private fun dealTitle(h: ViewHolder, t: BookMarkDocVo, position: Int) {
        h.getView<TextView>(R.id.tv_title).apply {
            text = t.title
            if (!edited) {
                // Outside edit mode a title tap opens the document detail, passing item_id as
                // persistence_id; greenChannel skips ARouter interceptors.
                setOnClickListener {
                    ARouter.getInstance().build("/detail/DocDetailActivity")
                        .withString("persistence_id", t.item_id)
                        .greenChannel().navigation()
                }
            } else {
                // With the title not clickable, taps pass to the row, whose edit-mode handler
                // toggles selection.
                isClickable = false
            }
        }
    }

    private fun dealAttrs(h: ViewHolder, t: BookMarkDocVo, position: Int) {
        val tvAttrs1 = h.getView<TextView>(R.id.tv_attrs1)
        // All three views are hidden first because rows are recycled and could still show an
        // earlier item's values.
        tvAttrs1.visibility = View.GONE
        val tvAttrs2 = h.getView<TextView>(R.id.tv_attrs2)
        tvAttrs2.visibility = View.GONE
        val tvAttrs3 = h.getView<TextView>(R.id.tv_attrs3)
        tvAttrs3.visibility = View.GONE

        val attrList = arrayListOf<String>()

        attrList.addAll(t.attrs)

        // Only the first two attributes are shown; for example, attrs ["a", "b", "c"] puts "a" and
        // "b" on screen and drops "c", and an empty list leaves both views hidden.
        attrList.forEachIndexed { i, s ->
            when (i) {
                0 -> {
                    tvAttrs1.text = s
                    tvAttrs1.visibility = View.VISIBLE
                }
                1 -> {
                    tvAttrs2.text = s
                    tvAttrs2.visibility = View.VISIBLE
                }
            }
        }

        // The third slot always shows the formatted publish time, whatever the attributes are.
        tvAttrs3.text = TimeFormatUtils.formatDate(t.publishtime)
        tvAttrs3.visibility = View.VISIBLE
    }

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<BookMarkDocVo>() {
            // Rows count as the same item when item_id matches, and they redraw when equals
            // reports a content change.
            override fun areItemsTheSame(oldItem: BookMarkDocVo, newItem: BookMarkDocVo) =
                oldItem.item_id == newItem.item_id

            override fun areContentsTheSame(oldItem: BookMarkDocVo, newItem: BookMarkDocVo) =
                oldItem == newItem
        }
    }

}
