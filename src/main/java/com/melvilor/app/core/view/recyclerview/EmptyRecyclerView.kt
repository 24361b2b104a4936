/*
 * RecyclerView that swaps visibility with an optional empty view, depending on whether its adapter
 * has items. setAdapter moves the single observer from the old adapter to the new one. That
 * observer reruns initEmptyView on full changes, inserts and removals, and setEmptyView also
 * refreshes the views at once.
 */
package com.melvilor.app.core.view.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class EmptyRecyclerView : RecyclerView {

    private var mEmptyView: View? = null

    /**
     * Range changes and moves leave the item count unchanged, so they are not observed here and do
     * not refresh the views.
     */
    val observer: AdapterDataObserver = object : AdapterDataObserver() {

        override fun onChanged() {
            super.onChanged()
            initEmptyView()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            initEmptyView()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            initEmptyView()
        }


    }

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

    fun initEmptyView() {
        // Without an empty view nothing is touched, so the list stays visible even when it is
        // empty. For example, zero items shows the empty view and hides the list, while five items
        // does the reverse.
        if (mEmptyView != null) {
            mEmptyView!!.visibility =
                if (adapter == null || adapter!!.itemCount == 0) View.VISIBLE else View.GONE
            visibility = if (adapter == null || adapter!!.itemCount == 0) View.GONE else View.VISIBLE
        }
    }

    /**
     * The old adapter is unregistered first, so its later changes no longer toggle the views; the
     * views then show the new adapter's state.
     */
    override fun setAdapter(adapter: Adapter<*>?) {
        val oldAdapter = getAdapter()
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(observer)
        }
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer)
        }
        super.setAdapter(adapter)
        initEmptyView()
    }

    fun setEmptyView(view: View?) {
        mEmptyView = view
        initEmptyView()
    }
}
