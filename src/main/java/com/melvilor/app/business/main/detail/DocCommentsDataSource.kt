/*
 * Loads the comments for one persistenceId a page at a time for the paging library, turning each
 * CommentDocDto into a DocCommentVo. loadInitial always asks for page 1 and passes 2 as the next
 * key. loadAfter asks for params.key and passes key + 1. loadBefore does nothing, so paging only
 * moves forward. Each request reports its progress through refreshState and loadingState, and a
 * failed request stores a retry lambda that repeats the same call.
 */
package com.melvilor.app.business.main.detail

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.blankj.utilcode.util.LogUtils
import com.melvilor.app.core.executors.AppExecutors
import com.melvilor.app.core.network.exception.BizException
import com.melvilor.app.core.viewmodel.listing.AbstractListDataSource
import com.melvilor.app.remote.bean.CommentDocDto
import com.melvilor.app.remote.service.StockpediaApiService
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * persistenceId is sent with every request, and its default is the empty string.
 */
class DocCommentsDataSource(var persistenceId: String = "") :
    AbstractListDataSource<DocCommentVo>(),
    KoinComponent {

    private val apiService: StockpediaApiService by inject()

    private val disposables = CompositeDisposable()

    override var loadingState = MutableLiveData<Int>()
    override var refreshState: MutableLiveData<Int> = MutableLiveData()
    override var errorMessage: MutableLiveData<Throwable> = MutableLiveData()

    /**
     * A failed load sets this to repeat that same load with the same params and callback, and a
     * successful load clears it.
     */
    override var retry: (() -> Any)? = null

    /**
     * Runs the retry block on the NETWORK executor rather than on the caller's thread.
     */
    override fun executorRetry(executor: () -> Any) {
        AppExecutors.NETWORK.executor.execute { executor() }
    }

    override fun loadInitial(
        params: PageKeyedDataSource.LoadInitialParams<Int>,
        callback: PageKeyedDataSource.LoadInitialCallback<Int, DocCommentVo>
    ) {
        val page = 1
        LogUtils.i("page:$page   size:${params.requestedLoadSize}")
        // refreshState is posted 0 before the request, then 1 on any response and also 2 if the
        // list is empty, or -1 on failure.
        refreshState.postValue(0)
        disposables.add(
            apiService.getCommentDocList(page, params.requestedLoadSize, persistenceId)
                .subscribe(Consumer {
                    refreshState.postValue(1)
                    val items = it.docs.map<CommentDocDto, DocCommentVo> { dto ->
                        DocCommentVo().apply { fromDto(dto) }
                    }
                    if (items.isNotEmpty()) {
                        // For example, page 1 gives a previous key of 1 and a next key of 2, so
                        // the first loadAfter asks for page 2.
                        callback.onResult(items, page, page + 1)
                        loadingState.postValue(1)
                    } else {
                        // An empty first page never calls the callback, so no result reaches the
                        // paged list.
                        refreshState.postValue(2)
                        loadingState.postValue(2)
                    }
                    this.retry = null
                }, Consumer {
                    refreshState.postValue(-1)
                    loadingState.postValue(-1)
                    // Only a BizException reaches errorMessage, and other errors change only the
                    // state values.
                    when (it) {
                        is BizException -> errorMessage.postValue(it)
                    }
                    this.retry = {
                        loadInitial(params, callback)
                    }
                })
        )

    }

    override fun loadBefore(
        params: PageKeyedDataSource.LoadParams<Int>,
        callback: PageKeyedDataSource.LoadCallback<Int, DocCommentVo>
    ) {
    }

    override fun loadAfter(
        params: PageKeyedDataSource.LoadParams<Int>,
        callback: PageKeyedDataSource.LoadCallback<Int, DocCommentVo>
    ) {
        LogUtils.i("page:${params.key}   size:${params.requestedLoadSize}")
        loadingState.postValue(0)
        disposables.add(
            apiService.getCommentDocList(params.key, params.requestedLoadSize, persistenceId)
                .subscribe(Consumer {
                    val items = it.docs.map<CommentDocDto, DocCommentVo> { dto ->
                        DocCommentVo().apply { fromDto(dto) }
                    }
                    if (items.isNotEmpty()) {
                        callback.onResult(items, params.key + 1)
                        loadingState.postValue(1)
                    } else loadingState.postValue(2)
                    this.retry = null
                }, Consumer {
                    loadingState.postValue(-1)
                    when (it) {
                        is BizException -> errorMessage.postValue(it)
                    }
                    this.retry = {
                        loadAfter(params, callback)
                    }
                })
        )
    }
}
