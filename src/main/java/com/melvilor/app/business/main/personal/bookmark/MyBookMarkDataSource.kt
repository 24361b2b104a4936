/*
 * Pages the user's bookmarked documents from the API into a Paging list, using the server page
 * number as the key. loadInitial fetches page 1 and hands on next key 2; each loadAfter fetches
 * its key's page and hands on key + 1; loadBefore does nothing, so the list only grows forward.
 * Each request posts progress as 0 while loading, 1 once loaded, 2 for an empty page and -1 on
 * failure. A failed or deferred load leaves itself in retry, which a caller can run through
 * executorRetry on the network executor.
 */
package com.melvilor.app.business.main.personal.bookmark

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

/**
 * 描述: 我的收藏列表-DataSource
 *
 */
class MyBookMarkDataSource : AbstractListDataSource<BookMarkDocVo>(), KoinComponent {

    override var loadingState: MutableLiveData<Int> = MutableLiveData()

    override var refreshState: MutableLiveData<Int> = MutableLiveData()

    override var errorMessage: MutableLiveData<Throwable> = MutableLiveData()

    /**
     * Holds every request subscription so the invalidated callback can cancel them together.
     */
    private val disposables = CompositeDisposable()

    init {
        // An invalidated source (a refresh) stops the requests it still has in flight.
        addInvalidatedCallback { disposables.clear() }
    }

    private val stockpediaApiService by inject<StockpediaApiService>()

    /**
     * Holds the last failed or deferred load; each successful load sets it back to null.
     */
    override var retry: (() -> Any)? = null

    var edited: Boolean = false

    override fun executorRetry(executor: () -> Any) {
        AppExecutors.NETWORK.executor.execute { executor() }
    }

    override fun loadBefore(params: PageKeyedDataSource.LoadParams<Int>, callback: PageKeyedDataSource.LoadCallback<Int, BookMarkDocVo>) {
    }

    override fun loadInitial(params: PageKeyedDataSource.LoadInitialParams<Int>, callback: PageKeyedDataSource.LoadInitialCallback<Int, BookMarkDocVo>) {
        LogUtils.i("page:1   size:" + params.requestedLoadSize)
        refreshState.postValue(0)
        val disposable = stockpediaApiService.getMyDocCollectList(1, params.requestedLoadSize)
                .subscribe({
                    refreshState.postValue(1)
                    val bookMarkDocVoList = it.docs.map {
                        BookMarkDocVo().apply {
                            fromDto(it)
                        }
                    }
                    if (bookMarkDocVoList.isNotEmpty()) {
                        // Page 1 was just loaded, so 1 is passed as the previous key and 2 as the
                        // key the next loadAfter will request.
                        callback.onResult(bookMarkDocVoList, 1, 2)
                        loadingState.postValue(1)
                    } else {
                        // On an empty first page the callback gets no result, and both states are
                        // set to 2.
                        refreshState.postValue(2)
                        loadingState.postValue(2)
                    }
                    retry = null
                }, {
                    refreshState.postValue(-1)
                    loadingState.postValue(-1)
                    // Only BizException errors reach errorMessage; any other error only sets the
                    // states to -1.
                    if (it is BizException) {
                        errorMessage.postValue(it)
                    }
                    // The retry reruns the same request with the original params and callback.
                    retry = { loadInitial(params, callback) }
                })
        disposables.add(disposable)
    }

    override fun loadAfter(params: PageKeyedDataSource.LoadParams<Int>, callback: PageKeyedDataSource.LoadCallback<Int, BookMarkDocVo>) {
        // While edited is true no request is sent. The load is stored in retry with its key, so
        // running it later fetches that same page.
        if (edited) {
            retry = { loadAfter(params, callback) }
            return
        }

        LogUtils.i("page:" + params.key + "   size:" + params.requestedLoadSize)
        loadingState.postValue(0)
        val disposable = stockpediaApiService.getMyDocCollectList(params.key, params.requestedLoadSize)
                .subscribe({
                    val collectDocVoList = it.docs.map {
                        BookMarkDocVo().apply {
                            fromDto(it)
                        }
                    }
                    if (collectDocVoList.isNotEmpty()) {
                        // The next key is one past the page just loaded; for example, key 3 gives
                        // 4.
                        callback.onResult(collectDocVoList, params.key + 1)
                        loadingState.postValue(1)
                    } else {
                        loadingState.postValue(2)
                    }
                    retry = null
                }, {
                    loadingState.postValue(-1)
                    if (it is BizException) {
                        errorMessage.postValue(it)
                    }
                    retry = { loadAfter(params, callback) }
                })
        disposables.add(disposable)
    }

}
