/*
 * Renders ArticleDocVo rows in a RecyclerView, choosing one of three row layouts by how many image
 * URLs an article has: none, one or two, or three or more. Each delegate's convert runs the same
 * four steps in order: click wiring and divider, title, images, then attribute labels. The image
 * and label steps look up the view type again from the position to decide which views to fill.
 * Counts are shortened with 万 or 亿 units, and publish dates become 今天, 昨天 or a yyyy-MM-dd string.
 * Clicks reach callers only through itemClickListener.
 */
package com.melvilor.app.business.main.detail

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.TimeUtils
import com.melvilor.app.R
import com.melvilor.app.core.view.glide.GlideUtils
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import com.zhy.adapter.recyclerview.base.ItemViewDelegate
import com.zhy.adapter.recyclerview.base.ViewHolder

import java.text.SimpleDateFormat
import java.util.Locale

class ArticlesPagedListAdapter(
    context: Context
) : MultiItemTypeAdapter<ArticleDocVo>(context, ArrayList()) {

    /**
     * Called with the clicked holder, the article at that position and the position; while null,
     * clicks do nothing.
     */
    var itemClickListener: ((
        viewHolder: ViewHolder,
        item: ArticleDocVo,
        position: Int
    ) -> Unit)? = null

    /**
     * Keys passed to addItemViewDelegate; dealImages and dealAttrs compare getItemViewType against
     * them to know which views the bound layout has.
     */
    private val NO_IMAGE_STYLE = 1
    private val ONE_IMAGE_STYLE = 2
    private val MULTIPLE_IMAGE_STYLE = 3

    init {
        //无图样式
        addItemViewDelegate(NO_IMAGE_STYLE, object : ItemViewDelegate<ArticleDocVo> {
            override fun getItemViewLayoutId() = R.layout.item_paging_recommend_article

            // Together the three tests cover sizes 0, 1..2 and 3 or more, which never overlap, so
            // each article matches exactly one delegate.
            override fun isForViewType(item: ArticleDocVo, position: Int) =
                item.img_urls.isEmpty()

            override fun convert(h: ViewHolder, t: ArticleDocVo, position: Int) {
                dealItem(h, t, position)
                dealTitle(h, t, position)
                dealImages(h, t, position)
                dealAttrs(h, t, position)
            }
        })

        //一图样式
        addItemViewDelegate(ONE_IMAGE_STYLE,object : ItemViewDelegate<ArticleDocVo> {
            override fun getItemViewLayoutId() = R.layout.item_paging_recommend_article2

            override fun isForViewType(item: ArticleDocVo, position: Int) =
                item.img_urls.size in 1..2

            override fun convert(h: ViewHolder, t: ArticleDocVo, position: Int) {
                dealItem(h, t, position)
                dealTitle(h, t, position)
                dealImages(h, t, position)
                dealAttrs(h, t, position)
            }
        })

        //多图样式
        addItemViewDelegate(MULTIPLE_IMAGE_STYLE,object : ItemViewDelegate<ArticleDocVo> {
            override fun getItemViewLayoutId() = R.layout.item_paging_recommend_article3

            override fun isForViewType(item: ArticleDocVo, position: Int) =
                item.img_urls.size >= 3

            override fun convert(h: ViewHolder, t: ArticleDocVo, position: Int) {
                dealItem(h, t, position)
                dealTitle(h, t, position)
                dealImages(h, t, position)
                dealAttrs(h, t, position)
            }
        })
    }

    private fun dealItem(h: ViewHolder, t: ArticleDocVo, position: Int) {
        // Replaces the single adapter-wide listener on every bind, so one listener serves all rows
        // and looks up the article by the clicked position.
        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                itemClickListener?.let {
                    it(holder as ViewHolder, getDatas()[position], position)
                }
            }

            override fun onItemLongClick(
                view: View?,
                holder: RecyclerView.ViewHolder?,
                position: Int
            ): Boolean {
                // Returning true consumes long presses, so they never fall through to a plain
                // click.
                return true
            }
        })

        //处理line 如果是最后一个就不显示了
        val line: View = h.getView(R.id.v_item_divider)
        // Only the row whose position equals itemCount minus one hides its divider; with 10 items,
        // position 9 hides it and positions 0 to 8 show it.
        line.visibility = if (position + 1 == itemCount) View.INVISIBLE else View.VISIBLE
    }

    private fun dealTitle(holder: ViewHolder, t: ArticleDocVo, position: Int) {
        holder.setText(R.id.tv_title, t.title)
    }

    private fun dealImages(holder: ViewHolder, t: ArticleDocVo, position: Int) {
        // The type is read from the position rather than from t, so the branch relies on t being
        // the item at that position; the multi-image branch can index 0 to 2 because its type
        // requires at least three URLs.
        val itemType = getItemViewType(position)
        if (itemType == ONE_IMAGE_STYLE) {
            val image = t.img_urls[0]
            GlideUtils.loadImage(image, holder.getView<ImageView>(R.id.img_imges1))
        } else if (itemType == MULTIPLE_IMAGE_STYLE) {
            var image = t.img_urls[0]
            GlideUtils.loadImage(image, holder.getView<ImageView>(R.id.img_imges1))
            image = t.img_urls[1]
            GlideUtils.loadImage(image, holder.getView<ImageView>(R.id.img_imges2))
            image = t.img_urls[2]
            GlideUtils.loadImage(image, holder.getView<ImageView>(R.id.img_imges3))
        }
    }

    private fun dealAttrs(holder: ViewHolder, t: ArticleDocVo, position: Int) {
        // Copies t.attrs so the appended count labels never change the article's own list.
        val attrs = arrayListOf<String>()
        attrs.addAll(t.attrs)
        t.comment_count?.let {
            attrs.add(formatCount(it) + "评论")
        }
        t.share_count?.let {
            attrs.add(formatCount(it) + "分享")
        }
        val itemType = getItemViewType(position)
        // Labels are ordered as the article's attrs, then comments, then shares; these layouts
        // show only the first three, and tv_attrs4 always holds the date.
        if (itemType == NO_IMAGE_STYLE || itemType == MULTIPLE_IMAGE_STYLE) {
            // A reused row hides the slots that this article leaves unfilled.
            listOf(R.id.tv_attrs1, R.id.tv_attrs2, R.id.tv_attrs3).forEach { holder.getView<TextView>(it).visibility = View.GONE }
            attrs.forEachIndexed { index, s ->
                if (index == 0) {
                    holder.getView<TextView>(R.id.tv_attrs1).apply {
                        text = s
                        visibility = View.VISIBLE
                    }
                } else if (index == 1) {
                    holder.getView<TextView>(R.id.tv_attrs2).apply {
                        text = s
                        visibility = View.VISIBLE
                    }
                } else if (index == 2) {
                    holder.getView<TextView>(R.id.tv_attrs3).apply {
                        text = s
                        visibility = View.VISIBLE
                    }
                }
            }
            holder.getView<TextView>(R.id.tv_attrs4).apply {
                text = formatTime(t.publishtime)
                visibility = View.VISIBLE
            }
        } else if (itemType == ONE_IMAGE_STYLE) {
            // This layout shows only the first label in tv_attrs1 and puts the date in tv_attrs2.
            holder.getView<TextView>(R.id.tv_attrs1).visibility = View.GONE
            attrs.forEachIndexed { index, s ->
                if (index == 0) {
                    holder.getView<TextView>(R.id.tv_attrs1).apply {
                        text = s
                        visibility = View.VISIBLE
                    }
                }
            }
            holder.getView<TextView>(R.id.tv_attrs2).apply {
                text = formatTime(t.publishtime)
                visibility = View.VISIBLE
            }
        }
    }

    private fun formatCount(count: Long): String {
        // The checks are strictly greater-than and the division is integer, so 10000 stays
        // "10000", 25000 becomes "2万" and 350000000 becomes "3亿".
        return if (count > 100000000L) {
            (count / 100000000L).toString() + "亿"
        } else if (count > 10000L) {
            (count / 10000L).toString() + "万"
        } else count.toString()
    }

    private val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    private fun formatTime(time: String?): String {
        if (time == null || time.isEmpty()) return ""
        // Both the given time and now are read through the same day-only format, so today gives 0
        // and yesterday gives -1; a future date also passes the first check and shows 今天.
        val day = TimeUtils.getTimeSpanByNow(time, sdf, TimeConstants.DAY)
        if (day > -1) return "今天"
        if (day > -2) return "昨天"
        // Parsing and formatting again keeps only the year-month-day part of the stored string.
        return sdf.format(sdf.parse(time))
    }
}
