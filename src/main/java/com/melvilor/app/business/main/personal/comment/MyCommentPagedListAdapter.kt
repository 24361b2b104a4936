/*
 * Binds CommentDocVo items to a single row layout inside a paged RecyclerView adapter.
 * DIFF_CALLBACK treats two items as the same row when their item_id matches, and rebinds the row
 * only when equals reports a change. The one delegate accepts every item. Its convert fills in the
 * avatar, nickname, relative time, comment text and document title, and a tap on the title opens
 * the document detail screen for that item_id.
 */
package com.melvilor.app.business.main.personal.comment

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

class MyCommentPagedListAdapter(context: Context) :
    MultiItemTypePagedListAdapter<CommentDocVo>(context, DIFF_CALLBACK) {
    companion object {
        /**
         * Kept in the companion object because the superclass constructor call cannot refer to
         * instance members.
         */
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CommentDocVo>() {
            override fun areItemsTheSame(oldItem: CommentDocVo, newItem: CommentDocVo): Boolean {
                // Rows are matched by item_id, so a comment whose text changes keeps its row and
                // is rebound rather than removed and inserted again.
                return oldItem.item_id == newItem.item_id
            }

            override fun areContentsTheSame(oldItem: CommentDocVo, newItem: CommentDocVo): Boolean {
                return oldItem == newItem
            }
        }
    }


    init {
        addItemViewDelegate(object : ItemViewDelegate<CommentDocVo> {
            override fun getItemViewLayoutId(): Int {
                return R.layout.item_paging_my_comments
            }

            // Returns true for every item, so all rows use item_paging_my_comments.
            override fun isForViewType(item: CommentDocVo, position: Int): Boolean {
                return true
            }

            override fun convert(holder: ViewHolder, t: CommentDocVo, position: Int) {
                dealAvatar(holder, t, position)
                dealNickName(holder, t, position)
                dealTime(holder, t, position)
                dealContent(holder, t, position)
                dealTitle(holder, t, position)
            }

        })
    }

    private fun dealAvatar(h: ViewHolder, t: CommentDocVo, position: Int) {
        val avatar_url = t.avatar_url
        // img_avatar must be an ImageView in the item layout, or this throws.
        val view = h.getView<ImageView>(R.id.img_avatar)
        GlideUtils.loadAvatar(avatar_url, view)
    }

    private fun dealNickName(h: ViewHolder, t: CommentDocVo, position: Int) {
        h.setText(R.id.tv_nick_name, t.nick_name)
    }

    private fun dealTime(h: ViewHolder, t: CommentDocVo, position: Int) {
        h.setText(R.id.tv_comment_time, TimeFormatUtils.formatTimeAgo(t.comment_time))
    }

    private fun dealContent(h: ViewHolder, t: CommentDocVo, position: Int) {
        h.setText(R.id.tv_comment_content, t.comment)
    }

    private fun dealTitle(h: ViewHolder, t: CommentDocVo, position: Int) {
        h.setText(R.id.tv_doc_title, t.title)
        // The lambda captures t, so each bind points the title at the item the recycled row now
        // shows.
        h.setOnClickListener(R.id.tv_doc_title) {
            // Passes item_id as persistence_id; greenChannel makes ARouter skip its interceptors
            // for this jump.
            ARouter.getInstance().build("/detail/DocDetailActivity")
                .withString("persistence_id", t.item_id).greenChannel().navigation()
        }
    }
}
