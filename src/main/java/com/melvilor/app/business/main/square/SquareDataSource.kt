/*
 * Pages square articles from the remote service into a page-keyed Paging source whose keys are
 * page numbers starting at 1. loadInitial fetches page 1 and offers 2 as the next key, and each
 * loadAfter fetches its key and offers key + 1, until a page comes back empty. Progress goes to
 * the loadingState and refreshState LiveData, and business errors go to errorMessage. A failed
 * load leaves a retry lambda that repeats the same call, and a success clears it.
 */
package com.melvilor.app.business.main.square

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.blankj.utilcode.util.LogUtils
import com.melvilor.app.core.executors.AppExecutors
import com.melvilor.app.core.network.exception.BizException
import com.melvilor.app.core.viewmodel.listing.AbstractListDataSource
import com.melvilor.app.remote.service.StockpediaApiService

import io.reactivex.disposables.CompositeDisposable

import org.koin.core.KoinComponent
import org.koin.core.inject

class SquareDataSource: AbstractListDataSource<SquareDocVo>(),KoinComponent {
    /**
     * Set only in the error branches below and reset to null after a successful load, so it is
     * non-null only while the last request failed.
     */
    override var retry: (() -> Any)? = null
    //文章大厅服务
    private val stockpediaApiService: StockpediaApiService by inject()
    private val disposables = CompositeDisposable()

    init {
        // An invalidated source (a refresh) stops the requests it still has in flight.
        addInvalidatedCallback { disposables.clear() }
    }

    // 状态值：0 加载中，1 成功，2 没有更多，-1 失败
    override var loadingState: MutableLiveData<Int> = MutableLiveData()
    override var refreshState: MutableLiveData<Int> = MutableLiveData()
    override var errorMessage: MutableLiveData<Throwable> = MutableLiveData()

    /**
     * Runs the stored retry lambda on the network executor instead of the calling thread.
     */
    override fun executorRetry(executor: () -> Any) {
        AppExecutors.NETWORK.executor.execute {
            executor()
        }
    }



    /**
     * 首次加载时候回调
     */
    override fun loadInitial(
        params: PageKeyedDataSource.LoadInitialParams<Int>, callback: PageKeyedDataSource.LoadInitialCallback<Int, SquareDocVo>
    ) {
        LogUtils.i("page:1   size:" + params.requestedLoadSize)
        refreshState.postValue(0)
        val disposable = stockpediaApiService.getSquareArticleList(1, params.requestedLoadSize)
            .subscribe({
                refreshState.postValue(1)
                val docs = it.docs.map {dto ->
                    SquareDocVo().apply { fromDto(dto) }
                }
                if (!docs.isEmpty()) {
                    // No previous key and next key 2, so the first loadAfter asks for page 2.
                    callback.onResult(docs, 1, 2)
                    loadingState.postValue(1)
                } else {
                    // On an empty first page onResult is not called, and both states report 2 (no
                    // more).
                    refreshState.postValue(2)
                    loadingState.postValue(2)
                }
                retry = null
            }, {
                refreshState.postValue(-1)
                loadingState.postValue(-1)
                // Only BizException failures reach errorMessage; other errors only set the state
                // to -1.
                if (it is BizException) errorMessage.postValue(it)
                // Captures the same params and callback, so a retry reports into the same pending
                // load.
                retry = {
                    loadInitial(params, callback)
                }
            })
        disposables.add(disposable)
    }

    /**
     * 向后分页
     */
    override fun loadAfter(params: PageKeyedDataSource.LoadParams<Int>, callback: PageKeyedDataSource.LoadCallback<Int, SquareDocVo>) {
        LogUtils.i("page:" + params.key + "   size:" + params.requestedLoadSize)
        loadingState.postValue(0)
        val disposable = stockpediaApiService.getSquareArticleList(params.key, params.requestedLoadSize)
            .subscribe({
                val docs = it.docs.map {dto ->
                    SquareDocVo().apply { fromDto(dto) }
                }
                if (!docs.isEmpty()) {
                    // The next key is this page plus one; for example, key 3 leads to a request
                    // for page 4.
                    callback.onResult(docs, params.key + 1)
                    loadingState.postValue(1)
                } else {
                    // An empty page delivers no result and no next key, and loadingState 2 marks
                    // the end of the list.
                    loadingState.postValue(2)
                }
                retry = null
            }, {
                loadingState.postValue(-1)
                if (it is BizException) errorMessage.postValue(it)
                retry = {
                    loadAfter(params, callback)
                }
            })
        // Tracked so that invalidation disposes this request as well.
        disposables.add(disposable)
    }

    /**
     * 向前分页
     */
    override fun loadBefore(params: PageKeyedDataSource.LoadParams<Int>, callback: PageKeyedDataSource.LoadCallback<Int, SquareDocVo>) {

    }

}
