/*
 * Renders a paged list of hot-point articles in one of two row layouts: company items, and every
 * other type, which shares the industry-or-concept layout. The init block registers one delegate
 * per layout, and each delegate's convert fills its row through a chain of deal* helpers that
 * write into the holder's views. DIFF_CALLBACK lets paged updates match rows by item_id. The
 * Koin-provided repository's review status decides whether the price panels are made visible. A
 * click forwards the holder, the item at the clicked position and that position to
 * itemClickListener.
 */
package com.melvilor.app.business.main.hotpoint

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.melvilor.app.R
import com.melvilor.app.business.main.MainRespository
import com.melvilor.app.common.ui.adapter.MultiItemTypePagedListAdapter
import com.melvilor.app.core.utils.TimeFormatUtils
import com.zhy.adapter.recyclerview.base.ItemViewDelegate
import com.zhy.adapter.recyclerview.base.ViewHolder
import org.koin.core.KoinComponent

/**
 * Implementing KoinComponent supplies getKoin(), which mainRespository uses to resolve its
 * repository.
 */
class HotPointPagedListAdapter(context: Context) :
    MultiItemTypePagedListAdapter<HotPointArticleDocVo>(context, DIFF_CALLBACK), KoinComponent {

    companion object {
        /**
         * Two entries count as the same row when their item_id values match. The row is redrawn
         * only when equals on HotPointArticleDocVo reports a change.
         */
        val DIFF_CALLBACK: DiffUtil.ItemCallback<HotPointArticleDocVo> =
            object : DiffUtil.ItemCallback<HotPointArticleDocVo>() {
                override fun areItemsTheSame(
                    oldItem: HotPointArticleDocVo,
                    newItem: HotPointArticleDocVo
                ): Boolean {
                    return oldItem.item_id == newItem.item_id
                }

                override fun areContentsTheSame(
                    oldItem: HotPointArticleDocVo,
                    newItem: HotPointArticleDocVo
                ): Boolean {
                    return oldItem == newItem
                }
            }
    }

    /**
     * # @param holder
     * # @param t
     * # @param position
     */
    var itemClickListener: ((holder: ViewHolder?, t: HotPointArticleDocVo?, position: Int) -> Unit)? =
        null

    /**
     * The repository is resolved from Koin on first use, which is the first bind that reaches
     * dealAmount, dealAmplitude or dealCompanyAmplitude.
     */
    private val mainRespository: MainRespository by lazy {
        getKoin().get<MainRespository>()
    }

    /**
     * These keys are passed to addItemViewDelegate, and dealTag compares the bound row's view type
     * against COMPANY_STYLE.
     */
    private val INDUSTRY_OR_CONCEPT_STYLE = 1
    private val COMPANY_STYLE = 2

    init {
        addItemViewDelegate(
            COMPANY_STYLE,
            object : ItemViewDelegate<HotPointArticleDocVo> {
                override fun getItemViewLayoutId(): Int {
                    return R.layout.item_paging_company
                }

                // This predicate and the one in the other delegate are exact complements. As a
                // result, each item matches exactly one layout.
                override fun isForViewType(item: HotPointArticleDocVo, position: Int): Boolean {
                    return HotPointConstants.HotPointType.COMPANY.type == item.hotPointType
                }

                override fun convert(
                    holder: ViewHolder,
                    t: HotPointArticleDocVo,
                    position: Int
                ) {
                    // The view type is read here so that dealAttrs and dealTag receive it along
                    // with the item.
                    val itemType = getItemViewType(position)
                    //点击事件
                    dealItem(holder, t)
                    //名称
                    dealName(holder, t)
                    //标题--从title字段获取
                    dealTitle(holder, t)
                    //属性：评论、时间
                    dealAttrs(holder, t, itemType)
                    //公司所属产业和概念板块标签
                    dealTag(holder, t, itemType)
                    // 振幅
                    dealAmplitude(holder, t)
                    // 成交量
                    dealAmount(holder, t)
                }
            })

        addItemViewDelegate(
            INDUSTRY_OR_CONCEPT_STYLE,
            object : ItemViewDelegate<HotPointArticleDocVo> {
                override fun getItemViewLayoutId(): Int {
                    return R.layout.item_paging_industry_or_concept
                }

                override fun isForViewType(item: HotPointArticleDocVo, position: Int): Boolean {
                    // Any hotPointType other than the company type falls into this layout,
                    // including industry, concept and unknown values.
                    return HotPointConstants.HotPointType.COMPANY.type != item.hotPointType
                }

                override fun convert(
                    holder: ViewHolder,
                    t: HotPointArticleDocVo,
                    position: Int
                ) {
                    // Industry and concept rows skip tags, amplitude and amount, and show up to
                    // two related companies instead.
                    val itemType = getItemViewType(position)
                    //点击事件
                    dealItem(holder, t)
                    //名称
                    dealName(holder, t)
                    //标题--从title字段获取
                    dealTitle(holder, t)
                    //属性：评论、时间
                    dealAttrs(holder, t, itemType)
                    // 相关公司
                    dealCompanyAmplitude(holder, t)
                }
            })
    }

    /**
     * Every bind registers a fresh adapter-wide click listener, replacing the previous one. The
     * holder and t arguments are not used; the clicked item is looked up by position when the
     * click happens.
     */
    private fun dealItem(holder: ViewHolder, t: HotPointArticleDocVo) {

        setOnItemClickListener(object : MultiItemTypePagedListAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                itemClickListener?.invoke(
                    holder as ViewHolder,
                    getItemByPosition(position), position
                )
            }

            override fun onItemLongClick(
                view: View?,
                holder: RecyclerView.ViewHolder?,
                position: Int
            ): Boolean {
                // Returning true consumes the long click, so no further long-click handling runs.
                return true
            }

        })
    }

    private fun dealName(holder: ViewHolder, t: HotPointArticleDocVo) {
        holder.setText(R.id.tv_name, t.name)
    }

    private fun dealTitle(holder: ViewHolder, t: HotPointArticleDocVo) {
        holder.setText(R.id.tv_title, t.title)
    }


    private fun dealTag(holder: ViewHolder, t: HotPointArticleDocVo, itemType: Int) {
        // Tags are written only for company rows. The tag views are hidden first, and then at most
        // four tags are shown. For example, two tags show tv_concept1 and tv_concept2 and leave 3
        // and 4 hidden, while six tags drop the last two.
        if (itemType == COMPANY_STYLE) {
            // A recycled row may still show the tags of the item it held before.
            listOf(R.id.tv_concept1, R.id.tv_concept2, R.id.tv_concept3, R.id.tv_concept4).forEach { holder.setVisible(it, false) }
            // 公司所属产业和概念板块标签
            val conceptList = ArrayList<String>().apply {
                // The tags are copied into a new list before they are iterated.
                addAll(t.tag)
            }
            conceptList.forEachIndexed { index, s ->
                when (index) {
                    0 -> {
                        holder.getView<TextView>(R.id.tv_concept1)
                            .apply {
                                text = s
                                setVisibility(View.VISIBLE)
                            }
                    }
                    1 -> {
                        holder.getView<TextView>(R.id.tv_concept2)
                            .apply {
                                text = s
                                setVisibility(View.VISIBLE)
                            }
                    }
                    2 -> {
                        holder.getView<TextView>(R.id.tv_concept3)
                            .apply {
                                text = s
                                setVisibility(View.VISIBLE)
                            }
                    }
                    3 -> {
                        holder.getView<TextView>(R.id.tv_concept4)
                            .apply {
                                text = s
                                setVisibility(View.VISIBLE)
                            }
                    }
                }
            }
        }
    }

    /**
     * item 底部属性，评论，发布时间
     */
    private fun dealAttrs(holder: ViewHolder, t: HotPointArticleDocVo, itemType: Int) {
        // 属性、评论、时间
        val attrList = ArrayList<String>().apply {
            // The slots are filled with the attrs first and the formatted comment count last, and
            // only three slots exist. For example, two attrs plus a comment_count of 25000 puts
            // "2万评论" in tv_attrs3. With three attrs, the comment count gets no slot. A null
            // comment_count adds nothing.
            addAll(t.attrs)
            t.comment_count?.let { add(formatCount(it).plus("评论")) }
        }
        // A recycled row may still show the attrs of the item it held before.
        listOf(R.id.tv_attrs1, R.id.tv_attrs2, R.id.tv_attrs3).forEach { holder.setVisible(it, false) }
        attrList.forEachIndexed { index, s ->
            when (index) {
                0 -> {
                    holder.getView<TextView>(R.id.tv_attrs1)
                        .apply {
                            text = s
                            setVisibility(View.VISIBLE)
                        }
                }
                1 -> {
                    holder.getView<TextView>(R.id.tv_attrs2)
                        .apply {
                            text = s
                            setVisibility(View.VISIBLE)
                        }
                }
                2 -> {
                    holder.getView<TextView>(R.id.tv_attrs3)
                        .apply {
                            text = s
                            setVisibility(View.VISIBLE)
                        }
                }
            }
        }

        /**
         * 发布时间
         */
        holder.getView<TextView>(R.id.tv_attrs4)
            .apply {
                // tv_attrs4 is set and made visible on every bind, holding publishtime as
                // formatted by TimeFormatUtils.formatDate.
                text = TimeFormatUtils.formatDate(t.publishtime)
                setVisibility(View.VISIBLE)
            }
    }

    // 成交额
    private fun dealAmount(holder: ViewHolder, t: HotPointArticleDocVo) {
        // The panel is only ever made visible here. When loadReviewStatus() returns true, the
        // panel keeps whatever visibility the layout or an earlier bind gave it, while the text is
        // still written.
        if (!mainRespository.loadReviewStatus()) {
            holder.setVisible(R.id.p_amount, true)
        }
        // 成交额
        holder.setText(R.id.tv_amount, t.amount.formatAmount())
    }

    // 振幅
    private fun dealAmplitude(holder: ViewHolder, t: HotPointArticleDocVo) {
        // This panel follows the same rule as in dealAmount: it is shown only when
        // loadReviewStatus() returns false and is never hidden here.
        if (!mainRespository.loadReviewStatus()) {
            holder.setVisible(R.id.p_amplitude, true)
        }
        // 涨幅
        holder.setText(R.id.tv_amplitude, t.amplitude.formatAmplitude())
        // 根据涨幅，设置颜色
        if (t.amplitude > 0.0) {
            holder.setBackgroundRes(R.id.p_amplitude, R.drawable.bg_color)
            holder.setImageResource(R.id.img_amplitude, R.mipmap.ic_up)
            holder.setTextColor(R.id.tv_amplitude, Color.parseColor("#EA5454"))
        } else if (t.amplitude < 0.0) {
            holder.setBackgroundRes(R.id.p_amplitude, R.drawable.bg_color10)
            holder.setImageResource(R.id.img_amplitude, R.mipmap.ic_down)
            holder.setTextColor(R.id.tv_amplitude, Color.parseColor("#2D957E"))
        } else {
            holder.setBackgroundRes(R.id.p_amplitude, R.drawable.bg_color)
            holder.setTextColor(R.id.tv_amplitude, Color.parseColor("#EA5454"))
        }
    }

    // 振幅
    private fun dealCompanyAmplitude(holder: ViewHolder, t: HotPointArticleDocVo) {
        // A company panel is shown only for a company the item has, so a recycled row hides the rest.
        if (!mainRespository.loadReviewStatus()) {
            // Panel 1 needs at least one company and panel 2 needs at least two. For example, one
            // company shows p_amplitude1 and hides p_amplitude2. Both calls are skipped entirely
            // when the review status is true.
            holder.setVisible(R.id.p_amplitude1, t.hot_company.isNotEmpty())
            holder.setVisible(R.id.p_amplitude2, t.hot_company.size > 1)
        }
        // 相关公司
        t.hot_company.forEachIndexed { index, hotCompanyDto ->
            if (index == 0) {
                holder.setText(R.id.tv_company1, hotCompanyDto.companyname)
                holder.setText(R.id.tv_amplitude1, hotCompanyDto.amplitude.formatAmplitude())
                // 根据涨幅，设置颜色
                if (hotCompanyDto.amplitude > 0.0) {
                    holder.setBackgroundRes(R.id.p_amplitude1, R.drawable.bg_color)
                    holder.setImageResource(R.id.img_amplitude1, R.mipmap.ic_up)
                    holder.setTextColor(R.id.tv_amplitude1, Color.parseColor("#EA5454"))
                } else if (hotCompanyDto.amplitude < 0.0) {
                    holder.setBackgroundRes(R.id.p_amplitude1, R.drawable.bg_color10)
                    holder.setImageResource(R.id.img_amplitude1, R.mipmap.ic_down)
                    holder.setTextColor(R.id.tv_amplitude1, Color.parseColor("#2D957E"))
                } else {
                    holder.setBackgroundRes(R.id.p_amplitude1, R.drawable.bg_color)
                    holder.setTextColor(R.id.tv_amplitude1, Color.parseColor("#EA5454"))
                }
            } else if (index == 1) {
                holder.setText(R.id.tv_company2, hotCompanyDto.companyname)
                holder.setText(R.id.tv_amplitude2, hotCompanyDto.amplitude.formatAmplitude())
                // 根据涨幅，设置颜色
                if (hotCompanyDto.amplitude > 0.0) {
                    holder.setBackgroundRes(R.id.p_amplitude2, R.drawable.bg_color)
                    holder.setImageResource(R.id.img_amplitude2, R.mipmap.ic_up)
                    holder.setTextColor(R.id.tv_amplitude2, Color.parseColor("#EA5454"))
                } else if (hotCompanyDto.amplitude < 0.0) {
                    holder.setBackgroundRes(R.id.p_amplitude2, R.drawable.bg_color10)
                    holder.setImageResource(R.id.img_amplitude2, R.mipmap.ic_down)
                    holder.setTextColor(R.id.tv_amplitude2, Color.parseColor("#2D957E"))
                } else {
                    holder.setBackgroundRes(R.id.p_amplitude2, R.drawable.bg_color)
                    holder.setTextColor(R.id.tv_amplitude2, Color.parseColor("#EA5454"))
                }
            }
        }

    }

    /**
     * Integer division truncates and both thresholds are strict. For example, 350000000 gives "3亿"
     * and 250000 gives "25万". Exactly 10000 stays "10000", and exactly 100000000 gives "10000万".
     */
    private fun formatCount(count: Long): String {
        return if (count > 100000000)
            "${(count / 100000000)}亿"
        else if (count > 10000)
            "${(count / 10000)}万"
        else
            "${count}"
    }

    /**
     * The amount is truncated to units of 10000 with a "w" suffix once it exceeds 10000. For
     * example, 125000 gives "12w", and 10000 stays "10000".
     */
    private fun Long.formatAmount(): String {
        return if (this > 10000)
            "${this / 10000}w"
        else
            "$this"
    }

    /**
     * The value is rounded to two decimals, and only positive values get a "+". For example, 1.234
     * gives "+1.23%", -0.5 gives "-0.50%" and 0.0 gives "0.00%". String.format uses the default
     * locale, so the decimal separator follows the device settings.
     */
    private fun Double.formatAmplitude(): String {
        return if (this > 0)
            "+" + String.format("%.2f", this) + "%"
        else
            String.format("%.2f", this) + "%"
    }

}
