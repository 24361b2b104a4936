/*
 * Shows a paged list of shared documents in a RecyclerView inside a pull-to-refresh layout. The
 * fragment observes each Listing that MyShareViewModel publishes: the paged list goes to
 * MySharePagedListAdapter, while the refresh and loading state codes close the layout's spinners,
 * log, and show toasts. Pulling down calls refresh on the view model and pulling up calls retry.
 * The adapter, observers and listeners are all set before getDataList runs, so the first page
 * arrives into a ready list.
 */
package com.melvilor.app.business.main.personal.share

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
import kotlinx.android.synthetic.main.fragment_share.view.*
import me.yokeyword.fragmentation.SupportFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class MyShareFragment : SupportFragment() {

    private val myShareViewModel: MyShareViewModel by viewModel()

    private lateinit var mySharePagedListAdapter: MySharePagedListAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_share, container, false)
    }

    /**
     * Setup runs in the lazy init callback, after the view has been inflated, which each view!!
     * here relies on.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        mySharePagedListAdapter = MySharePagedListAdapter(context!!)
        view!!.rv_my_share.layoutManager = LinearLayoutManager(context!!)
        view!!.rv_my_share.itemAnimator = DefaultItemAnimator()
        view!!.rv_my_share.adapter = mySharePagedListAdapter

        // Each emitted Listing brings its own LiveData fields; any that is null is skipped and not
        // observed.
        myShareViewModel.dataListingLiveData.observe(this, Observer { listing ->
            listing.pagedList?.observe(this, Observer {
                mySharePagedListAdapter.submitList(it)
            })

            listing.refreshState?.observe(this, Observer {
                // Code 0 is the only one that leaves the header spinner running; for example, -1
                // stops it and only logs, while 2 stops it and also shows a toast.
                when (it) {
                    0 -> {
                    }
                    else -> {
                        //其余状态都通知刷新结束
                        view!!.refresh_my_share.finishRefresh()
                    }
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

            listing.loadingState?.observe(this, Observer {
                when (it) {
                    0 -> {
                    }
                    else -> {
                        //其余状态都通知加载结束
                        view!!.refresh_my_share.finishLoadMore()
                    }
                }
                // Code 2 turns pull-up loading off on this layout, and nothing in the refresh path
                // here turns it back on.
                if (it == 1) {
                    LogUtils.i("加载成功")
                } else if (it == 2) {
                    //数据全部加载完毕
                    view!!.refresh_my_share.setEnableLoadMore(false)
                    LogUtils.i("没有更多数据")
                } else if (it < 0) {
                    LogUtils.i("加载失败")
                    ToastUtils.showShort("加载失败")
                }
            })

            listing.error?.observe(this, Observer {
                ToastUtils.showShort(it.message)
            })
        })

        view!!.btn_back.setOnClickListener {
            this.activity!!.onBackPressed()
        }

        view!!.refresh_my_share.setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                myShareViewModel.refresh()
            }

            // Pulling up calls retry, since the paged list itself asks for further pages as the
            // user scrolls.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                myShareViewModel.retry()
            }

        })
        // Requests pages of 20 items.
        myShareViewModel.getDataList(20)
    }
}
