/*
 * Binds SquareDocVo items from a paged list to rows of the single layout item_paging_square. One
 * delegate accepts every item, and its convert fills the avatar, nickname, comment time, content
 * and title, each through its own private helper. The diff callback is handed to the
 * MultiItemTypePagedListAdapter base, which SquareFragment feeds through submitList.
 */
package com.melvilor.app.business.main.square

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import com.melvilor.app.R
import com.melvilor.app.common.ui.adapter.MultiItemTypePagedListAdapter
import com.melvilor.app.core.utils.TimeFormatUtils
import com.melvilor.app.core.view.glide.GlideUtils
import com.zhy.adapter.recyclerview.base.ItemViewDelegate
import com.zhy.adapter.recyclerview.base.ViewHolder

/**
 *广场适配器
 *@param mContext 上下文
 */
class SquarePagedListAdapter(mContext: Context) :
    MultiItemTypePagedListAdapter<SquareDocVo>(mContext, DIFF_CALLBACK) {
    init {
        addItemViewDelegate(object : ItemViewDelegate<SquareDocVo>{
            override fun getItemViewLayoutId(): Int {
                return R.layout.item_paging_square
            }

            override fun isForViewType(item: SquareDocVo, position: Int): Boolean {
                // Returning true for every item makes every row use this delegate's layout.
                return true
            }

            override fun convert(holder: ViewHolder, t: SquareDocVo, position: Int) {
                // Each helper writes one view of the row holder from the bound item.
                dealAvatar(holder, t, position)
                dealNickName(holder, t, position)
                dealTime(holder, t, position)
                dealContent(holder, t, position)
                dealTitle(holder, t, position)
            }

        })
    }

    private fun dealAvatar(h:ViewHolder,t:SquareDocVo,position: Int){
        GlideUtils.loadAvatar(t.avatar_url,h.getView<ImageView>(R.id.img_avatar))
    }
    private fun dealNickName(h:ViewHolder,t:SquareDocVo,position: Int){
        h.setText(R.id.tv_nick_name,t.nick_name)
    }

    private  fun dealTime(h:ViewHolder, t:SquareDocVo, position: Int){
        // The raw comment_time is passed to TimeFormatUtils.formatTimeAgo, and its result is what
        // the row shows.
        h.setText(R.id.tv_comment_time,TimeFormatUtils.formatTimeAgo(t.comment_time))
    }

    private  fun dealContent(h:ViewHolder,t:SquareDocVo,position: Int){
        val contentView =h.getView<TextView>(R.id.tv_comment_content)
        // Empty content hides the text view entirely. Rows are recycled, so the other branch must
        // set VISIBLE again on a row that an earlier item had hidden.
        if(t.content.isEmpty()){
            contentView.visibility=View.GONE
        }else{
            contentView.text=t.content
            contentView.visibility=View.VISIBLE
        }
    }

    private fun dealTitle(h:ViewHolder,t:SquareDocVo,position: Int){
        // The title view looks up its item with getItemByPosition(h.adapterPosition) rather than
        // using t, and hands that item to SquareTitleView.loadSquareDoc.
        h.getView<SquareTitleView>(R.id.tv_doc_title).loadSquareDoc(getItemByPosition(h.adapterPosition))
    }


    companion object{
        /**
         * Both methods return false, so DiffUtil matches no old item with any new one. On each
         * submitList, every old row counts as removed and every new row as inserted.
         */
        val DIFF_CALLBACK:DiffUtil.ItemCallback<SquareDocVo> = object : DiffUtil.ItemCallback<SquareDocVo>(){
            override fun areItemsTheSame(oldItem: SquareDocVo, newItem: SquareDocVo): Boolean {
                return false
            }

            override fun areContentsTheSame(oldItem: SquareDocVo, newItem: SquareDocVo): Boolean {
                return false
            }
        }
    }
}
