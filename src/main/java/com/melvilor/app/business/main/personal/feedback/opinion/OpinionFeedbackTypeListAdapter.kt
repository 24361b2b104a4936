/*
 * Shows feedback categories as rows and marks one selected row with a check image. A click on any
 * row moves selectPostion, reports the item to selectChangedListener and redraws every row.
 */
package com.melvilor.app.business.main.personal.feedback.opinion

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.melvilor.app.R
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class OpinionFeedbackTypeListAdapter(
    context: Context,
    datas: List<OpinionFeedbackTypeVo> = arrayListOf()
) : CommonAdapter<OpinionFeedbackTypeVo>(context, R.layout.item_list_feedback, datas) {
    var selectChangedListener: ((OpinionFeedbackTypeVo, position: Int) -> Unit)? = null
    /**
     * Starts at 0, so the first row shows as selected before any click.
     */
    var selectPostion = 0

    override fun convert(holder: ViewHolder, t: OpinionFeedbackTypeVo, position: Int) {
        holder.setText(R.id.tv_feedback_type, t.type_name)
        holder.setVisible(R.id.img_select, selectPostion == position)
        // The listener uses the clicked position, not the position being bound here.
        setOnItemClickListener(object :
            MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemLongClick(
                view: View?,
                holder: RecyclerView.ViewHolder?,
                position: Int
            ): Boolean {
                return false
            }

            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                // Example: clicking row 2 sets selectPostion to 2, and the full redraw leaves
                // img_select visible only on row 2.
                selectPostion = position
                selectChangedListener?.invoke(datas[position], position)
                notifyDataSetChanged()
            }

        })
    }
}
