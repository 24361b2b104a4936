/*
 * Binds a paged list of articles into one of three row layouts, chosen by how many image URLs each
 * article has, by registering one delegate per layout with the multi-type base adapter. Every
 * delegate runs the same bind steps. Those steps branch on the row's view type to decide how many
 * images and attribute slots to fill. Callers receive row, bookmark and report clicks through
 * three optional callback properties. The diff callback lets the paged list match rows by article
 * id and rebind a row only when its contents differ.
 */
package com.melvilor.app.business.main.recommend

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.TimeUtils
import com.melvilor.app.R
import com.melvilor.app.common.ui.adapter.MultiItemTypePagedListAdapter
import com.melvilor.app.core.view.CheckedView
import com.melvilor.app.core.view.glide.GlideUtils
import com.zhy.adapter.recyclerview.base.ItemViewDelegate
import com.zhy.adapter.recyclerview.base.ViewHolder

import java.text.SimpleDateFormat
import java.util.Locale

class ArticlesPagedListAdapter(context: Context) :
    MultiItemTypePagedListAdapter<ArticleDocVo>(context, DIFF_CALLBACK) {

    /**
     * These are the view-type keys passed to addItemViewDelegate and compared against
     * getItemViewType in dealImages and dealAttrs, so each must stay distinct.
     */
    private val NO_IMAGE_STYLE = 1
    private val ONE_IMAGE_STYLE = 2
    private val MULTIPLE_IMAGE_STYLE = 3

    /**
     * formatTime uses this one instance both to parse publish times and to print older dates as
     * year-month-day.
     */
    private val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

    /**
     * The host sets this, and while it is null a bookmark tap does nothing; it receives the item
     * found at the holder's position at the moment of the click.
     */
    var bookmarkClickListener: ((holder: ViewHolder, doc: ArticleDocVo, position: Int) -> Unit)? =
        null

    var itemClickListener: ((holder: ViewHolder, doc: ArticleDocVo, position: Int) -> Unit)? =
        null

    var reportClickListener: ((holder: ViewHolder, doc: ArticleDocVo, position: Int) -> Unit)? =
        null

    /**
     * The three type tests split image counts into 0, 1–2 and 3 or more, so every item matches
     * exactly one delegate; an article with two URLs gets the one-image layout and shows only its
     * first picture.
     */
    init {

        addItemViewDelegate(NO_IMAGE_STYLE, object : ItemViewDelegate<ArticleDocVo> {
            override fun getItemViewLayoutId(): Int {
                return R.layout.item_paging_article
            }

            override fun isForViewType(item: ArticleDocVo, position: Int): Boolean {
                return item.img_urls.isEmpty()
            }

            // All three delegates bind with the same six steps; the differences between layouts
            // are decided inside dealImages and dealAttrs from the view type.
            override fun convert(holder: ViewHolder, t: ArticleDocVo, position: Int) {
                dealItem(holder, t, position)
                dealTitle(holder, t, position)
                dealBookmark(holder, t, position)
                dealReport(holder, t, position)
                dealImages(holder, t, position)
                dealAttrs(holder, t, position)
            }
        })

        addItemViewDelegate(ONE_IMAGE_STYLE, object : ItemViewDelegate<ArticleDocVo> {
            override fun getItemViewLayoutId(): Int {
                return R.layout.item_paging_article2
            }

            override fun isForViewType(item: ArticleDocVo, position: Int): Boolean {
                return item.img_urls.size in 1..2
            }

            override fun convert(holder: ViewHolder, t: ArticleDocVo, position: Int) {
                dealItem(holder, t, position)
                dealTitle(holder, t, position)
                dealBookmark(holder, t, position)
                dealReport(holder, t, position)
                dealImages(holder, t, position)
                dealAttrs(holder, t, position)
            }
        })

        addItemViewDelegate(MULTIPLE_IMAGE_STYLE, object : ItemViewDelegate<ArticleDocVo> {
            override fun getItemViewLayoutId(): Int {
                return R.layout.item_paging_article3
            }

            override fun isForViewType(item: ArticleDocVo, position: Int): Boolean {
                return item.img_urls.size >= 3
            }

            override fun convert(holder: ViewHolder, t: ArticleDocVo, position: Int) {
                dealItem(holder, t, position)
                dealTitle(holder, t, position)
                dealBookmark(holder, t, position)
                dealReport(holder, t, position)
                dealImages(holder, t, position)
                dealAttrs(holder, t, position)
            }
        })
    }

    /**
     * Only marks the item, and the row collapses the next time it is bound, because dealItem reads
     * isShow; a position whose item is not loaded yet is null and is skipped.
     */
    fun hideItem(position: Int) {
        getItem(position)?.isShow = false
    }

    /**
     * A hidden article becomes a 0×0 gone view that takes no space, and a shown one gets
     * wrap-content height and full width back, which a recycled holder needs after it displayed a
     * hidden item. The layoutParams are reassigned so the view picks up the new size.
     */
    private fun dealItem(h: ViewHolder, t: ArticleDocVo, position: Int) {
        val param = h.convertView.layoutParams as RecyclerView.LayoutParams
        if (t.isShow) {
            param.height = RecyclerView.LayoutParams.WRAP_CONTENT
            param.width = RecyclerView.LayoutParams.MATCH_PARENT
            h.convertView.visibility = View.VISIBLE
        } else {
            param.height = 0
            param.width = 0
            h.convertView.visibility = View.GONE
        }
        h.convertView.layoutParams = param

        // A row click looks up the item at the clicked position and forwards it to
        // itemClickListener, and a long click is consumed by returning true.
        setOnItemClickListener(object :
            MultiItemTypePagedListAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                itemClickListener?.invoke(holder as ViewHolder, getItemByPosition(position), position)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return true
            }

        })
    }

    private fun dealTitle(holder: ViewHolder, t: ArticleDocVo, position: Int) {
        holder.setText(R.id.tv_title, t.title)
    }

    private fun dealBookmark(holder: ViewHolder, t: ArticleDocVo, position: Int) {
        val bookmark = holder.getView<CheckedView>(R.id.btn_header)
        bookmark.setChecked(t.collect)
        // The position comes from holder.adapterPosition at click time rather than the bound
        // position, so the callback gets the item currently in this row even if rows moved after
        // binding.
        bookmark.setOnClickListener {
            bookmarkClickListener?.invoke(holder, getItemByPosition(holder.adapterPosition), holder.adapterPosition)
        }
    }

    private fun dealReport(holder: ViewHolder, t: ArticleDocVo, position: Int) {
        val report = holder.getView<ImageView>(R.id.btn_report)
        report.setOnClickListener {
            reportClickListener?.invoke(holder, getItemByPosition(holder.adapterPosition), holder.adapterPosition)
        }
    }

    /**
     * The number of images loaded follows the view type, not the URL count: one-image rows load
     * only URL 0, multi-image rows load URLs 0 to 2 and ignore the rest, and no-image rows load
     * nothing.
     */
    private fun dealImages(holder: ViewHolder, t: ArticleDocVo, position: Int) {
        val type = getItemViewType(position)
        if (type == ONE_IMAGE_STYLE) {
            GlideUtils.loadImage(t.img_urls[0], holder.getView<ImageView>(R.id.img_imges1))
        } else if (type == MULTIPLE_IMAGE_STYLE) {
            GlideUtils.loadImage(t.img_urls[0], holder.getView<ImageView>(R.id.img_imges1))
            GlideUtils.loadImage(t.img_urls[1], holder.getView<ImageView>(R.id.img_imges2))
            GlideUtils.loadImage(t.img_urls[2], holder.getView<ImageView>(R.id.img_imges3))
        }
    }

    private fun dealAttrs(holder: ViewHolder, t: ArticleDocVo, position: Int) {

        // The list holds the article's own attrs, then the formatted comment and share counts when
        // they are present; for example, attrs ["A"], comment_count 12345 and share_count null
        // give ["A", "1万评论"].
        val attrList = mutableListOf<String>()
        attrList.addAll(t.attrs)
        t.comment_count?.let {
            attrList.add(formatCount(it) + "评论")
        }
        t.share_count?.let {
            attrList.add(formatCount(it) + "分享")
        }

        val type = getItemViewType(position)
        if (type == NO_IMAGE_STYLE || type == MULTIPLE_IMAGE_STYLE) {
            // A reused row hides the slots that this article leaves unfilled.
            listOf(R.id.tv_attrs1, R.id.tv_attrs2, R.id.tv_attrs3).forEach { holder.getView<TextView>(it).visibility = View.GONE }
            // Only the first three entries have slots, so later entries are dropped, and the
            // publish date always goes to tv_attrs4.
            attrList.forEachIndexed { index, s ->
                when (index) {
                    0 -> {
                        val tv = holder.getView<TextView>(R.id.tv_attrs1)
                        tv.text = s
                        tv.visibility = View.VISIBLE
                    }
                    1 -> {
                        val tv = holder.getView<TextView>(R.id.tv_attrs2)
                        tv.text = s
                        tv.visibility = View.VISIBLE
                    }
                    2 -> {
                        val tv = holder.getView<TextView>(R.id.tv_attrs3)
                        tv.text = s
                        tv.visibility = View.VISIBLE
                    }
                }
            }
            val tv = holder.getView<TextView>(R.id.tv_attrs4)
            tv.text = formatTime(t.publishtime)
            tv.visibility = View.VISIBLE
        } else if (type == ONE_IMAGE_STYLE) {
            // The one-image layout has room only for the first entry, in tv_attrs1, with the date
            // in tv_attrs2.
            holder.getView<TextView>(R.id.tv_attrs1).visibility = View.GONE
            attrList.forEachIndexed { index, s ->
                when (index) {
                    0 -> {
                        val tv = holder.getView<TextView>(R.id.tv_attrs1)
                        tv.text = s
                        tv.visibility = View.VISIBLE
                    }
                }
            }
            val tv = holder.getView<TextView>(R.id.tv_attrs2)
            tv.text = formatTime(t.publishtime)
            tv.visibility = View.VISIBLE
        }
    }

    /**
     * Integer division truncates the count into units of 10^8 or 10^4 with the matching suffix.
     * The comparisons are strict, so 10000 prints as "10000", while 123456 gives "12万" and
     * 250000000 gives "2亿".
     */
    private fun formatCount(count: Long): String {
        if (count > 100000000) {
            return (count/100000000).toString() +"亿"
        } else if (count > 10000) {
            return (count/10000).toString() +"万"
        } else {
            return count.toString()
        }
    }

    /**
     * A null or empty time gives an empty label.
     */
    private fun formatTime(time: String?): String {
        if (time.isNullOrEmpty()) {
            return ""
        }
        // span measured in days
        val span = TimeUtils.getTimeSpanByNow(time, sdf, TimeConstants.DAY)
        // The span is the publish date minus now, truncated toward zero. A date of today gives 0
        // and reads as today; yesterday's date at 10:00 now is -34 hours, which is -1 day and
        // reads as yesterday. Older dates are parsed and reprinted, keeping only the leading
        // yyyy-MM-dd part. Future dates give 0 or more and also read as today.
        return if (span > -1) {
            "今天"
        } else if (span > -2) {
            "昨天"
        } else  {
            sdf.format(sdf.parse(time));
        }
    }

    companion object {
        val DIFF_CALLBACK: DiffUtil.ItemCallback<ArticleDocVo> =
            object : DiffUtil.ItemCallback<ArticleDocVo>() {
                override fun areItemsTheSame(
                    oldItem: ArticleDocVo,
                    newItem: ArticleDocVo
                ): Boolean {
                    // Two rows are the same article when their item_id matches; contents are
                    // compared with equals, so any differing field triggers a rebind.
                    return oldItem.item_id == newItem.item_id
                }

                override fun areContentsTheSame(
                    oldItem: ArticleDocVo,
                    newItem: ArticleDocVo
                ): Boolean {
                    return oldItem == newItem
                }
            }
    }


}
