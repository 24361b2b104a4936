/*
 * Shows tag aggregations in a four-column grid through SearchTagAdapter. type and tagAggDto are
 * public fields that the caller sets, and onViewCreated hands the current tagAggDto list to the
 * adapter. The nested TagGridLayoutManager limits a grid's measured height to two rows.
 */
package com.melvilor.app.business.main.recommend.search

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvilor.app.R
import com.melvilor.app.remote.bean.TagAggDto
import kotlinx.android.synthetic.main.fragment_search_tag.*
import me.yokeyword.fragmentation.SupportFragment

class SearchTagFragment : SupportFragment() {
    private lateinit var searchTagAdapter: SearchTagAdapter
    var type = ""

    var tagAggDto = arrayListOf<TagAggDto>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_search_tag, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // context!! throws if the fragment has no context. During onViewCreated the fragment is
        // attached, so it has one.
        searchTagAdapter = SearchTagAdapter(context!!, tagAggDto)

        // Four spans, so tags fill rows of four across the screen.
        rv_search_tag.layoutManager = GridLayoutManager(context!!, 4)
        rv_search_tag.itemAnimator = DefaultItemAnimator()
        rv_search_tag.adapter = searchTagAdapter
    }

    /**
     * A grid layout manager whose height, once children exist, is fixed at two rows of the first
     * item, whatever the heightSpec.
     */
    class TagGridLayoutManager : GridLayoutManager {
        constructor(context: Context?, spanCount: Int) : super(context, spanCount)
        constructor(
            context: Context?,
            spanCount: Int,
            orientation: Int,
            reverseLayout: Boolean
        ) : super(context, spanCount, orientation, reverseLayout)

        constructor(
            context: Context?,
            attrs: AttributeSet?,
            defStyleAttr: Int,
            defStyleRes: Int
        ) : super(context, attrs, defStyleAttr, defStyleRes)

        override fun onMeasure(
            recycler: RecyclerView.Recycler,
            state: RecyclerView.State,
            widthSpec: Int,
            heightSpec: Int
        ) {
            // Before any child is laid out, measurement falls back to the normal grid behaviour.
            if (childCount > 0) {
                // This fetches the view for adapter position 0 from the recycler, so at least one
                // item must exist at that point.
                val firstChildView = recycler.getViewForPosition(0)
                // No extra space is counted as used, so the view is measured with its normal
                // layout params.
                measureChild(firstChildView, 0, 0)
                // The width is the spec size, whatever the spec mode.
                val width = View.MeasureSpec.getSize(widthSpec)
                //2行的高度
                val height = firstChildView.measuredHeight * 2
                setMeasuredDimension(width, height)
            } else super.onMeasure(recycler, state, widthSpec, heightSpec)
        }
    }
}
