/*
 * Shows a paged feed in a RecyclerView inside a pull-to-refresh layout, together with the
 * signed-in user's avatar and a login button. onViewCreated builds the adapter and registers every
 * observer and the refresh listener. onLazyInitView then asks PersonalViewModel for user info and
 * SquareViewModel for the first page, and the results arrive through those observers.
 * SquareViewModel publishes each listing as a bundle of LiveData (page list, refresh state,
 * loading state, error). The fragment turns their values into adapter updates, spinner completion,
 * load-more switching and toasts.
 */
package com.melvilor.app.business.main.square

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.allen.library.CircleImageView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.melvilor.app.R
import com.melvilor.app.business.main.personal.PersonalViewModel
import com.melvilor.app.core.view.glide.GlideUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import me.yokeyword.fragmentation.SupportFragment
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SquareFragment : SupportFragment() {
    /**
     * Both view models are resolved through Koin on first access, so they are created when
     * onViewCreated first touches them.
     */
    private val squareViewModel by lazy {
        getViewModel<SquareViewModel>()
    }

    private val personalViewModel by lazy {
        getViewModel<PersonalViewModel>()
    }

    /**
     * Assigned in onViewCreated before any observer is registered, because the page-list observer
     * submits to it.
     */
    private lateinit var squarePagedListAdapter: SquarePagedListAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_square, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // context!! throws if the fragment is not attached; here it runs inside onViewCreated,
        // where a context is present.
        squarePagedListAdapter = SquarePagedListAdapter(context!!)

        //配置recyclerview
        requireView().findViewById<RecyclerView>(R.id.rv_square).layoutManager = LinearLayoutManager(context!!)
        requireView().findViewById<RecyclerView>(R.id.rv_square).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.rv_square).adapter = squarePagedListAdapter

        //配置用户信息
        personalViewModel.userInfoLiveData.observe(viewLifecycleOwner, Observer { userinfo ->
            if(userinfo!=null){
                // A non-null user loads its avatar_url into the header image; a null value falls
                // back to the bundled default avatar.
                GlideUtils.loadAvatar(userinfo.avatar_url,requireView().findViewById<CircleImageView>(R.id.img_avatar))
            }else{
                GlideUtils.loadAvatar(res = R.drawable.default_avatar,view = requireView().findViewById<CircleImageView>(R.id.img_avatar))
            }
        })

        //监听列表数据
        squareViewModel.dataListingLiveData.observe(viewLifecycleOwner, Observer {
            // Each listing emitted by dataListingLiveData gets its own inner observers, all bound
            // to viewLifecycleOwner so they stop with the view. Any part of the listing may be
            // null, and a null part is simply not observed.
            it.pagedList?.observe(viewLifecycleOwner,Observer{ pageList->
                squarePagedListAdapter.submitList(pageList)
            })

            //状态：0 开始，1 成功，2 无数据，负数 失败
            it.refreshState?.observe(viewLifecycleOwner,Observer{ refreshState->
                if(refreshState!=0){
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_square).finishRefresh()
                }
                when{
                    refreshState==1->{
                        LogUtils.i("刷新成功")
                    }
                    refreshState==2->{
                        LogUtils.i("空空如也")
                        ToastUtils.showShort("空空如也")
                    }
                    refreshState<0->{
                        LogUtils.i("刷新失败")
                    }
                }
            })
            //状态：0 开始，1 成功，2 没有更多，负数 失败
            it.loadingState?.observe(viewLifecycleOwner,Observer{ loadingState->
                if(loadingState!=0){
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_square).finishLoadMore()
                }
                when{
                    loadingState==1->{
                        LogUtils.i("加载成功")
                    }
                    loadingState==2->{
                        // Turning off load-more stops the layout from calling onLoadMore when the
                        // user pulls up at the end of the list.
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_square).setEnableLoadMore(false)
                        LogUtils.i("没有更多数据")

                    }
                    loadingState<0->{
                        LogUtils.i("加载失败")
                        ToastUtils.showShort("加载失败")
                    }
                }
            })
            it.error?.observe(viewLifecycleOwner, Observer {
                // Shows the error's message as a short toast.
                ToastUtils.showShort(it.message)
            })
        })

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_square).setOnRefreshLoadMoreListener(object :OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                //刷新
                squareViewModel.refresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                //加载更多
                squareViewModel.retry()
            }

        })
        //配置登录按钮
        requireView().findViewById<TextView>(R.id.btn_login).setOnClickListener{
            // greenChannel makes ARouter skip its interceptors for this route.
            ARouter.getInstance()
                .build("/personal/LoginActivity")
                .greenChannel()
                .navigation()
        }


    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)

        // By this point onViewCreated has registered the observers, so the user info and the first
        // page of 20 items are delivered to them.
        personalViewModel.loadUserInfo()
        squareViewModel.getDataList(pageSize = 20)
    }



}
