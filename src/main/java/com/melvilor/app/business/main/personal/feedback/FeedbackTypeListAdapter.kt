/*
 * Shows the feedback categories as a single-choice list. Each row shows its type_name, and
 * img_select appears only on the row at selectPostion. A tap moves selectPostion, passes the
 * tapped item and its position to selectChangedListener, then redraws every row so only the new
 * choice carries the mark.
 */
package com.melvilor.app.business.main.personal.feedback

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melvilor.app.R
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class FeedbackTypeListAdapter(context: Context, datas: MutableList<FeedbackTypeVo> = mutableListOf()) :
    CommonAdapter<FeedbackTypeVo>(context, R.layout.item_list_feedback, datas) {

    //选择变化回调
    var selectChangedListener: ((FeedbackTypeVo, Int) -> Unit)? = null

    //当前选择的位置
    var selectPostion: Int = 0


    override fun convert(holder: ViewHolder, t: FeedbackTypeVo, position: Int) {

        holder.setText(R.id.tv_feedback_type, t.type_name)
        holder.setVisible(R.id.img_select, selectPostion == position)

        setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }

            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                selectPostion = position

                // Reads the item from datas by the clicked position; a null listener still lets
                // the selection move.
                selectChangedListener?.invoke(datas[position], position)

                notifyDataSetChanged()
            }

        })

    }

}
