/*
 * Binds paged comment items into one row layout, filling the avatar, nick name, text, formatted
 * time, a reply button, a delete button and a nested child-comment view. Every item goes through
 * the same delegate, whose convert runs the binding steps in a fixed order on each bind. A reply
 * tap on a top-level or child comment reads the tapped view's window coordinates, posts them on
 * the RxBus after 500 ms, and then hands the current item and adapter position to the matching
 * listener. Rows are diffed by item_id for identity and by data-class equality for content.
 */
package com.melvilor.app.business.main.detail

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import com.blankj.utilcode.util.ThreadUtils
import com.melvilor.app.R
import com.melvilor.app.business.main.detail.comments.ChildCommentsView
import com.melvilor.app.business.main.detail.comments.CommentMoveEventDto
import com.melvilor.app.common.ui.adapter.MultiItemTypePagedListAdapter
import com.melvilor.app.common.utils.RxBus
import com.melvilor.app.core.utils.TimeFormatUtils
import com.melvilor.app.core.view.glide.GlideUtils
import com.melvilor.app.remote.bean.ChildrenCommentDto
import com.zhy.adapter.recyclerview.base.ItemViewDelegate
import com.zhy.adapter.recyclerview.base.ViewHolder

class DocCommentPagedListAdapter(context: Context) :
        MultiItemTypePagedListAdapter<DocCommentVo>(context, DIFF_CALLBACK) {

    /**
     * All three listeners are optional and are read when the tap happens, so assigning them after
     * rows are bound still takes effect.
     */
    var commentClickListener: ((holder: ViewHolder, item: DocCommentVo, itemPosition: Int) -> Unit)? = null
    var childCommentClickListener: ((holder: ViewHolder, item: DocCommentVo, itemPosition: Int,
                                     childComment: ChildrenCommentDto) -> Unit)? = null
    var deleteClickListener: ((holder: ViewHolder, item: DocCommentVo, itemPosition: Int) -> Unit)? = null

    init {
        addItemViewDelegate(object : ItemViewDelegate<DocCommentVo> {
            override fun getItemViewLayoutId(): Int {
                return R.layout.item_paging_doc_comments
            }

            // Always true, so this single delegate renders every position.
            override fun isForViewType(item: DocCommentVo, position: Int): Boolean {
                return true
            }

            override fun convert(holder: ViewHolder, t: DocCommentVo, position: Int) {
                // The steps run in this order on each bind; position is passed along, but the
                // click handlers read h.adapterPosition instead.
                dealAvatar(holder, t, position)
                dealNickName(holder, t, position)
                dealContent(holder, t, position)
                dealTime(holder, t, position)
                dealComment(holder, t, position)
                dealDelete(holder, t, position)
                dealChildComments(holder, t, position)
            }
        })
    }

    private fun dealAvatar(h: ViewHolder, t: DocCommentVo, position: Int) {
        val avatar = h.getView<ImageView>(R.id.img_avatar)
        GlideUtils.loadAvatar(t.avatar_url, avatar)
    }

    private fun dealNickName(h: ViewHolder, t: DocCommentVo, position: Int) {
        h.setText(R.id.tv_nick_name, t.nick_name)
    }

    private fun dealContent(h: ViewHolder, t: DocCommentVo, position: Int) {
        h.setText(R.id.tv_comment_content, t.comment)
    }

    private fun dealTime(h: ViewHolder, t: DocCommentVo, position: Int) {
        h.setText(R.id.tv_comment_time, TimeFormatUtils.formatDateTime(t.comment_time))
    }

    private fun dealComment(h: ViewHolder, t: DocCommentVo, position: Int) {
        h.setOnClickListener(R.id.btn_comment_comment, object : View.OnClickListener {
            override fun onClick(v: View) {
                // getLocationInWindow fills [x, y] for the row's top-left corner relative to the
                // window; for example, a row drawn 600 px down gives y = 600 in the event.
                val viewPosition = IntArray(2)
                h.itemView.getLocationInWindow(viewPosition)
                val moveEvent = CommentMoveEventDto(viewPosition[0], viewPosition[1])
                // Post the tapped item's window position after a short delay
                ThreadUtils.runOnUiThreadDelayed({
                    RxBus.get().postOfObservable("RX_COMMENT_MOVE_EVENT", moveEvent)
                }, 500)
                // h.adapterPosition is read at tap time rather than the bound position, so the
                // item looked up is the row's current one even if the list shifted after binding.
                commentClickListener?.invoke(h, getItemByPosition(h.adapterPosition), h.adapterPosition)
            }

        })
    }

    private fun dealDelete(h: ViewHolder, t: DocCommentVo, position: Int) {
        val delete = h.getView<ImageView>(R.id.btn_delete_comment)
        // The flag is cleared before it is checked, so the delete button stays hidden
        t.is_delete = false
        if (t.is_delete) {
            delete.visibility = View.VISIBLE
            delete.setOnClickListener {
                deleteClickListener?.invoke(h, getItemByPosition(h.adapterPosition), h.adapterPosition)
            }
        } else {
            delete.visibility = View.GONE
            delete.isClickable = false
        }
    }

    private fun dealChildComments(h: ViewHolder, t: DocCommentVo, position: Int) {
        val childComments = h.getView<ChildCommentsView>(R.id.v_child_comments)
        // cid and the reply listener are set before loadChildComment, so the load uses this row's
        // comment id, and a recycled view is re-pointed at the new comment on every bind.
        childComments.cid = t.comment_id
        // v is the tapped child view and self is the child comment being replied to; self is
        // forwarded together with the parent row and its position.
        childComments.replyCilckListener = { v, self ->
            val viewPosition = IntArray(2)
            v.getLocationInWindow(viewPosition)
            val moveEvent = CommentMoveEventDto(viewPosition[0], viewPosition[1])
            ThreadUtils.runOnUiThreadDelayed({
                // This is the same 500 ms delayed move event as the top-level reply button, but
                // measured from the tapped child view instead of the whole row.
                RxBus.get().postOfObservable("RX_COMMENT_MOVE_EVENT", moveEvent)
            }, 500)
            childCommentClickListener?.invoke(h, getItemByPosition(h.adapterPosition), h.adapterPosition, self)
        }
        childComments.loadChildComment()
    }

    companion object {
        val DIFF_CALLBACK: DiffUtil.ItemCallback<DocCommentVo> = object : DiffUtil.ItemCallback<DocCommentVo>() {
            override fun areItemsTheSame(oldItem: DocCommentVo, newItem: DocCommentVo): Boolean {
                // item_id is copied from comment_id in fromDto, so rows match by comment id.
                return oldItem.item_id == newItem.item_id
            }

            override fun areContentsTheSame(oldItem: DocCommentVo, newItem: DocCommentVo): Boolean {
                // Data-class equality compares all nine constructor properties, so any change,
                // such as a new comment_time, makes the row rebind.
                return oldItem == newItem
            }
        }
    }
}
