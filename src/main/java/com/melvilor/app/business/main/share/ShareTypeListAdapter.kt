/*
 * Binds ShareTypeVo rows to an icon-and-label list item and turns a row click into a call on one
 * of four optional listeners, chosen by the item's type code. Each bind writes the label and icon
 * and also re-registers one adapter-wide click listener. That listener reads the clicked item from
 * getDatas() by the position given at click time, not by the bound row.
 */
package com.melvilor.app.business.main.share

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.melvilor.app.R
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class ShareTypeListAdapter(
    context: Context,
    datas: MutableList<ShareTypeVo> = mutableListOf()
) : CommonAdapter<ShareTypeVo>(
    context,
    R.layout.item_list_share,
    datas
) {
    var cardShareClickListener:((ShareTypeVo)->Unit)?=null
    var wechatShareClickListener:((ShareTypeVo)->Unit)?=null
    var wechatFriendsShareClickListener:((ShareTypeVo)->Unit)?=null
    var linkShareClickListener:((ShareTypeVo)->Unit)?=null
    override fun convert(holder: ViewHolder, t: ShareTypeVo, position: Int) {
        dealItem(holder, t, position)
        dealTitle(holder, t, position)
        dealIcon(holder,t,position)
    }

    private fun dealItem(h: ViewHolder, t: ShareTypeVo, position: Int) {
        // The listener belongs to the whole adapter, so setting it on each bind replaces the
        // previous one; h, t and the bind position are not used inside it.
        setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {

            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // A code other than 1, 2, 3 or 7, or a null listener, makes the click do nothing;
                // for example, type "7" goes to linkShareClickListener.
                when (getDatas()[position].type) {
                    "1" -> cardShareClickListener?.invoke(getDatas()[position])
                    "2" -> wechatShareClickListener?.invoke(getDatas()[position])
                    "3" -> wechatFriendsShareClickListener?.invoke(getDatas()[position])
                    "7" -> linkShareClickListener?.invoke(getDatas()[position])
                }
            }

            override fun onItemLongClick(
                view: View?,
                holder: RecyclerView.ViewHolder?,
                position: Int
            ): Boolean {
                // Returning true consumes long presses, so nothing else handles them.
                return true
            }
        })
    }

    private fun dealTitle(
        h: ViewHolder,
        t: ShareTypeVo,
        position: Int
    ) {
        h.setText(R.id.tv_share_type,t.type_name)
    }
    private fun dealIcon(
        h: ViewHolder,
        t: ShareTypeVo,
        position: Int
    ) {
        h.setImageResource(R.id.img_share_type,t.type_img_id)
    }

}
