/*
 * Shows one tab of recommended docs as a paged list, with pull-to-refresh and load-more driven by
 * a SmartRefresh layout. The tab's doc type is read from the activity-wide tab list at the
 * position kept in the arguments, and the request starts from onLoadLazy, with onResume handing
 * over to attachLoadLazy. The tab view model hands back a listing whose paged list, refresh state,
 * loading state and error each feed either the adapter or the refresh layout. Collect and hide
 * results arrive on two more live data streams and update single rows by position.
 */
package com.melvilor.app.business.main.recommend

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.melvilor.app.R
import com.melvilor.app.core.view.loadlazy.LoadLazyComponent
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_recommend_tab.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class RecommendTabFragment : Fragment(), LoadLazyComponent {

    override var loaded: Boolean = false

    /**
     * Koin's sharedViewModel scopes this to the host activity, so every tab reads the same tab
     * list.
     */
    private val recommendViewModel by sharedViewModel<RecommendViewModel>()

    /**
     * Koin's viewModel scopes this to the fragment, so each tab keeps its own listing and collect
     * state.
     */
    private val recommendTabViewModel by viewModel<RecommendTabViewModel>()

    lateinit var articlesPagedListAdapter: ArticlesPagedListAdapter

    /**
     * Kept in the arguments, so a tab that the system restores loads its own doc type again.
     */
    var index: Int
        get() = arguments?.getInt("index") ?: 0
        set(value) {
            // Creates the bundle when none is set yet, so the index can be assigned before the
            // fragment is attached.
            arguments = (arguments ?: Bundle()).apply { putInt("index", value) }
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_recommend_tab, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view exists here, so the fragment is attached and context is non-null.
        articlesPagedListAdapter = ArticlesPagedListAdapter(context!!).apply {
            itemClickListener = { holder, item, position ->
                ARouter.getInstance()
                    .build("/detail/DocDetailActivity")
                    .withString("persistence_id", item.item_id)
                    .greenChannel()
                    .navigation()
            }
            // Asks for the opposite of the row's current state and passes the position, so the
            // result can be matched back to this row.
            bookmarkClickListener = { holder, item, position ->
                recommendTabViewModel.collectDoc(item.item_id!!, !item.collect, position)
            }
            reportClickListener = { holder, item, position ->
                ReportDialog().apply {
                    persistenceId = item.item_id!!
                    articlesPosition = position
                }.showDialog()
            }
        }

        rv_recommend.layoutManager = LinearLayoutManager(context!!)
        rv_recommend.itemAnimator = DefaultItemAnimator()
        rv_recommend.adapter = articlesPagedListAdapter

        // State codes: 0 = loading, 1 = success, 2 = empty, negative = failure
        recommendTabViewModel.dataListingLiveData.observe(viewLifecycleOwner, Observer { listing ->
            listing.pagedList?.observe(viewLifecycleOwner, Observer { item ->
                articlesPagedListAdapter.submitList(item)
            })
            // Any settled state, and also null, ends the refresh spinner; only 0 keeps it running.
            // For example, state 2 stops the spinner, shows the empty toast and leaves load-more
            // as it was.
            listing.refreshState?.observe(viewLifecycleOwner, Observer { state ->
                if (state == null || state != 0) {
                    refresh_recommend.finishRefresh()
                }

                if (state != null && state == 1) {
                    // Fresh data can page again, even where an earlier load ran out.
                    refresh_recommend.setEnableLoadMore(true)
                    LogUtils.i("刷新成功")
                } else if (state != null && state == 2) {
                    LogUtils.i("空空如也")
                    ToastUtils.showShort("空空如也")
                } else if (state!! < 0) {
                    LogUtils.i("刷新失败")
                }
            })
            // Mirrors the refresh observer for the footer: any value other than 0 ends the
            // load-more spinner.
            listing.loadingState?.observe(viewLifecycleOwner, Observer { state ->
                if (state == null || state != 0) {
                    refresh_recommend.finishLoadMore()
                }

                if (state != null && state == 1) {
                    LogUtils.i("加载成功")
                } else if (state != null && state == 2) {
                    // Once a page comes back empty, load-more is switched off until a refresh
                    // brings fresh data.
                    refresh_recommend.setEnableLoadMore(false)
                    LogUtils.i("没有更多数据")
                } else if (state!! < 0) {
                    LogUtils.i("加载失败")
                    ToastUtils.showShort("加载失败")
                }
            })
            listing.error?.observe(viewLifecycleOwner, Observer {
                ToastUtils.showShort(it.message)
            })
        })

        // The row changes only after the view model reports success, by flipping its collect flag
        // in place rather than reloading the page. isCollect is the state that was asked for, so
        // it picks the message in both branches.
        recommendTabViewModel.collectDocLiveData.observe(viewLifecycleOwner, Observer {
            if (it.isSuccess) {
                articlesPagedListAdapter.getItemByPosition(it.position!!).apply {
                    collect = !collect
                }
                articlesPagedListAdapter.notifyItemChanged(it.position!!)
                if (it.isCollect) {
                    ToastUtils.showShort("收藏成功")
                } else {
                    ToastUtils.showShort("取消收藏成功")
                }
            } else {
                if (it.isCollect) {
                    ToastUtils.showShort("收藏失败")
                } else {
                    ToastUtils.showShort("取消收藏失败")
                }
            }
        })

        // Hides the row at the reported position and redraws just that row; a negative position is
        // ignored.
        recommendTabViewModel.articlesHidePositionLiveData.observe(viewLifecycleOwner, Observer { vo ->
            if (vo != null && vo.position >= 0) {
                articlesPagedListAdapter.hideItem(vo.position)
                articlesPagedListAdapter.notifyItemChanged(vo.position)
            }
        })

        // Pulling up calls retry and pulling down calls refresh, so the view model decides which
        // page each gesture fetches.
        refresh_recommend.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                recommendTabViewModel.retry()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                recommendTabViewModel.refresh()
            }

        })
    }

    override fun onResume() {
        super.onResume()
        attachLoadLazy()
    }

    /**
     * Does nothing until the shared tab list has a value. Otherwise it requests pages of 20 for
     * the doc type at this tab's index; for example, index 1 loads doc_types[1].doc_type.
     */
    override fun onLoadLazy() {
        recommendViewModel.mainTabsLiveData.value?.let {
            recommendTabViewModel.getDataList(it.doc_types[index].doc_type, 20)
        }
    }

}
