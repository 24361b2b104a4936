/*
 * Shows one tab of a paged hot-point list in a RecyclerView inside a refresh layout that supports
 * pull-to-refresh and load-more. A per-fragment view model publishes a listing whose nested
 * LiveData carry the paged list, the refresh and loading states, and errors, and this fragment
 * turns them into adapter updates, spinner control and toasts. The request itself is made lazily
 * on resume. It takes the tab's doc type and the current sort from a view model shared with the
 * parent screen, so `index` must be set before the fragment resumes.
 */
package com.melvilor.app.business.main.hotpoint

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.melvilor.app.R
import com.melvilor.app.core.view.loadlazy.LoadLazyComponent
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_hot_point_tab.view.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 热点tab Fragment
 */
class HotPointTabFragment : Fragment(), LoadLazyComponent {

    private lateinit var hotPointPagedListAdapter: HotPointPagedListAdapter

    /**
     * Koin's sharedViewModel resolves the activity-scoped instance, so the tab list and sort
     * selection are the same ones the other tabs see; the view model on the next line belongs to
     * this fragment alone.
     */
    private val hotPointViewModel: HotPointViewModel by sharedViewModel()
    private val hotPointTabViewModel: HotPointTabViewModel by viewModel()

    override var loaded: Boolean = false

    /**
     * Position of this tab in `doc_types`. An index past the end throws when `onLoadLazy` reads
     * the list.
     */
    var index: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_hot_point_tab, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hotPointPagedListAdapter = HotPointPagedListAdapter(context!!).apply {
            // A click opens the detail route with the item's `item_id` as `persistence_id`. `data`
            // is nullable, so the extra may be null.
            itemClickListener = { vh, data, position ->
                ARouter.getInstance()
                    .build("/detail/DocDetailActivity")
                    .withString("persistence_id", data?.item_id)
                    .greenChannel().navigation()
            }
        }
        requireView().rv_hot_point.layoutManager = LinearLayoutManager(context!!)
        requireView().rv_hot_point.itemAnimator = DefaultItemAnimator()
        requireView().rv_hot_point.adapter = hotPointPagedListAdapter
        // Every new listing emitted here gets its own set of observers on its inner LiveData, all
        // tied to the view's lifecycle.
        hotPointTabViewModel.dataListingLiveData.observe(viewLifecycleOwner, Observer { it ->
            it.pagedList?.observe(viewLifecycleOwner, Observer {
                hotPointPagedListAdapter.submitList(it)
            })
            // 0 = running, 1 = success, 2 = empty / no more data, < 0 = failed
            it.refreshState?.observe(viewLifecycleOwner, Observer {
                // Any state other than running ends the refresh spinner. For example, state 2
                // stops it and also shows the empty toast below.
                if (it != 0) {
                    requireView().refresh_hot_point.finishRefresh()
                }
                if (it == 1) {
                    LogUtils.i("刷新成功")
                } else if (it == 2) {
                    LogUtils.i("空空如也")
                    ToastUtils.showShort("空空如也")
                } else if (it < 0) {
                    LogUtils.i("刷新失败")
                }
            })
            it.loadingState?.observe(viewLifecycleOwner, Observer {
                if (it != 0) {
                    requireView().refresh_hot_point.finishLoadMore()
                }
                if (it == 1) {
                    LogUtils.i("加载成功")
                } else if (it == 2) {
                    // Once the loading state reports no more data, load-more is switched off, so
                    // the footer stops calling `onLoadMore` for this list.
                    requireView().refresh_hot_point.setEnableLoadMore(false)
                    LogUtils.i("没有更多数据")
                } else if (it < 0) {
                    LogUtils.i("加载失败")
                    ToastUtils.showShort("加载失败")
                }
            })
            // Error messages are shown as they come, separately from the refresh and loading
            // states.
            it.error?.observe(viewLifecycleOwner, Observer {
                // 显示错误信息
                ToastUtils.showShort(it.message)
            })
        })
        requireView().refresh_hot_point.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Only a failed page is retried; when none failed or is loading, nothing runs, so the spinner ends here.
                if ((hotPointTabViewModel.dataListingLiveData.value?.loadingState?.value ?: 1) > 0) requireView().refresh_hot_point.finishLoadMore()
                hotPointTabViewModel.retry()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                hotPointTabViewModel.refresh()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        attachLoadLazy()
    }

    override fun onLoadLazy() {
        // If the tab list has not arrived yet, nothing is requested. A missing sort selection
        // falls back to an empty string.
        hotPointViewModel.hotPointTabsLiveData.value?.let {
            val docType = it.doc_types[index].doc_type
            val docSort = hotPointViewModel.sortSelectdLiveData.value?.doc_sort ?: ""
            hotPointTabViewModel.getDataList(docType, docSort, 20)
        }
    }
}
