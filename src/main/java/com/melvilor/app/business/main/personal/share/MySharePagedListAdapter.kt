/*
 * Binds ShareDocVo items into one row layout that shows an avatar, a nickname, a relative share
 * time and the document title. The single view delegate registered in init handles every item, and
 * its convert step runs the four deal helpers in turn. DIFF_CALLBACK lets the paged base adapter
 * work out which rows changed when a new list is submitted.
 */
package com.melvilor.app.business.main.personal.share

import android.content.Context
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import com.alibaba.android.arouter.launcher.ARouter
import com.melvilor.app.R
import com.melvilor.app.common.ui.adapter.MultiItemTypePagedListAdapter
import com.melvilor.app.core.utils.TimeFormatUtils
import com.melvilor.app.core.view.glide.GlideUtils
import com.zhy.adapter.recyclerview.base.ItemViewDelegate
import com.zhy.adapter.recyclerview.base.ViewHolder

class MySharePagedListAdapter(context: Context) :
    MultiItemTypePagedListAdapter<ShareDocVo>(context, DIFF_CALLBACK) {

    init {
        addItemViewDelegate(object : ItemViewDelegate<ShareDocVo> {

            override fun getItemViewLayoutId(): Int {
                return R.layout.item_paging_my_share
            }

            // Always true, so this one delegate takes every item.
            override fun isForViewType(item: ShareDocVo, position: Int): Boolean {
                return true
            }

            override fun convert(holder: ViewHolder, t: ShareDocVo, position: Int) {
                dealAvatar(holder, t, position)
                dealNickName(holder, t, position)
                dealTime(holder, t, position)
                dealTitle(holder, t, position)
            }

        })
    }

    private fun dealAvatar(h: ViewHolder, t: ShareDocVo, position: Int) {
        val url = t.avatar_url
        val img = h.getView<ImageView>(R.id.img_avatar)
        GlideUtils.loadAvatar(url, img)
    }

    private fun dealNickName(h: ViewHolder, t: ShareDocVo, position: Int) {
        h.setText(R.id.tv_nick_name, t.nick_name)
    }

    private fun dealTime(h: ViewHolder, t: ShareDocVo, position: Int) {
        val time = t.share_time
        h.setText(R.id.tv_comment_time, TimeFormatUtils.formatTimeAgo(time))
    }

    private fun dealTitle(h: ViewHolder, t: ShareDocVo, position: Int) {
        val title = t.title
        h.setText(R.id.tv_doc_title, title)
        // Only the title view is clickable. A tap opens the document detail route and passes
        // item_id as persistence_id, and greenChannel makes this navigation skip ARouter
        // interceptors.
        h.setOnClickListener(R.id.tv_doc_title) {
            ARouter.getInstance().build("/detail/DocDetailActivity")
                .withString("persistence_id", t.item_id).greenChannel().navigation()
        }
    }

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ShareDocVo>() {
            // Two rows count as the same item when their item_id matches. Their contents are then
            // compared with ==, which calls equals on ShareDocVo, and a row is rebound whenever
            // equals reports a difference.
            override fun areItemsTheSame(oldItem: ShareDocVo, newItem: ShareDocVo): Boolean {
                return oldItem.item_id == newItem.item_id
            }

            override fun areContentsTheSame(oldItem: ShareDocVo, newItem: ShareDocVo): Boolean {
                return oldItem == newItem
            }

        }
    }
}
