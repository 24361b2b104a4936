/*
 * Shows the user's own comments as a paged list with pull-to-refresh and load-more. onCreateView
 * only inflates the layout, and onLazyInitView does all the wiring. It builds the adapter, then
 * observes the view model's dataListingLiveData; for each Listing it observes the paged list,
 * refresh state, loading state and error. Those observers end the refresh layout's spinners and
 * switch load-more on or off. Swipe gestures call the view model's refresh and retry, and
 * getDataList(20) starts the first load.
 */
package com.melvilor.app.business.main.personal.comment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.melvilor.app.R
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_my_comment.view.*
import me.yokeyword.fragmentation.SupportFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class MyCommentFragment : SupportFragment() {
    /**
     * lateinit: it is assigned in onLazyInitView before any observer can call submitList on it.
     */
    private lateinit var myCommentPagedListAdapter: MyCommentPagedListAdapter
    /**
     * Koin's viewModel delegate resolves the instance lazily, scoped to this fragment's
     * ViewModelStore, so it survives configuration changes.
     */
    private val myCommentViewModel: MyCommentViewModel by viewModel()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my_comment, container, false)
    }

    /**
     * Setup lives in the lazy-init hook of SupportFragment, so requireView() is used instead of
     * views passed to onViewCreated.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        myCommentPagedListAdapter = MyCommentPagedListAdapter(requireContext())
        requireView().rv_my_comments.layoutManager = LinearLayoutManager(requireContext())
        requireView().rv_my_comments.itemAnimator = DefaultItemAnimator()
        requireView().rv_my_comments.adapter = myCommentPagedListAdapter
        // Each Listing emitted here has its four LiveData hooked up; the null-safe calls skip any
        // the Listing leaves null.
        myCommentViewModel.dataListingLiveData.observe(this, Observer { listing ->
            listing.pagedList?.observe(this, Observer {
                // submitList diffs the new page list against the current one using the adapter's
                // DIFF_CALLBACK.
                myCommentPagedListAdapter.submitList(it)
            })
            listing.refreshState?.observe(this, Observer {
                // 0 = loading, 1 = success, 2 = empty, negative = failed
                if (it != 0) {
                    // Every state except 0, including empty and failure, stops the refresh
                    // animation; 0 leaves it spinning.
                    requireView().refresh_my_comments.finishRefresh()
                }
                when {
                    // Still loading, so nothing is done and the spinner stays.
                    it == 0 -> {

                    }
                    it == 1 -> {
                        LogUtils.i("刷新成功")
                    }
                    it == 2 -> {
                        LogUtils.i("空空如也")
                        ToastUtils.showShort("空空如也")
                    }
                    // Any negative value counts as a refresh failure; it is only logged, while a
                    // load-more failure also shows a toast.
                    it!! < 0 -> {
                        LogUtils.i("刷新失败")
                    }
                }
            })
            listing.loadingState?.observe(this, Observer {
                // Same rule as refresh: only a non-zero state ends the load-more footer animation.
                if (it != 0) {
                    requireView().refresh_my_comments.finishLoadMore()
                }
                when {
                    it == 0 -> {

                    }
                    it == 1 -> {
                        LogUtils.i("加载成功")
                    }
                    it == 2 -> {
                        // Here 2 means no further pages, so load-more stays off until onRefresh
                        // turns it back on.
                        requireView().refresh_my_comments.setEnableLoadMore(false)
                        LogUtils.i("没有更多数据")
                    }
                    it!! < 0 -> {
                        LogUtils.i("加载失败")
                        ToastUtils.showShort("加载失败")
                    }
                }
            })
            listing.error?.observe(this, Observer {
                // Errors are reported separately from the state codes, with the exception's
                // message as the toast text.
                ToastUtils.showShort(it.message)
            })
        })
        requireView().btn_back.setOnClickListener {
            // The back button goes through the activity's normal back handling.
            requireActivity().onBackPressed()
        }
        requireView().refresh_my_comments.setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refreshed list may have more pages again.
                requireView().refresh_my_comments.setEnableLoadMore(true)
                myCommentViewModel.refresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The load-more gesture calls retry on the view model; PagedList itself requests
                // further pages as the list nears its end.
                myCommentViewModel.retry()
            }
        })
        // Starts loading with pages of 20 once views, observers and listeners are in place.
        myCommentViewModel.getDataList(20)
    }

}
