/*
 * Pages the user's shared documents from the remote service into a Paging PageKeyedDataSource,
 * turning each returned DTO into a ShareDocVo. loadInitial fetches page 1 and loadAfter fetches
 * the page key it is given. Each posts status codes to LiveData: 0 while loading, 1 when data
 * arrives, 2 when a page comes back empty, -1 on failure. A failed load stores a retry lambda that
 * repeats the same call, which executorRetry runs on the network executor. A successful load
 * clears that lambda.
 */
package com.melvilor.app.business.main.personal.share

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.blankj.utilcode.util.LogUtils
import com.melvilor.app.core.executors.AppExecutors
import com.melvilor.app.core.network.exception.BizException
import com.melvilor.app.core.viewmodel.listing.AbstractListDataSource
import com.melvilor.app.remote.service.StockpediaApiService

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

import org.koin.core.KoinComponent
import org.koin.core.inject

class MyShareDataSource : AbstractListDataSource<ShareDocVo>(), KoinComponent {

    private val stockpediaApiService: StockpediaApiService by inject()

    /**
     * Null after a successful load. After a failed load it holds a closure that repeats that exact
     * request.
     */
    override var retry: (() -> Any)? = null

    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    override var loadingState: MutableLiveData<Int> = MutableLiveData()

    override var refreshState: MutableLiveData<Int> = MutableLiveData()

    override var errorMessage: MutableLiveData<Throwable> = MutableLiveData()

    override fun executorRetry(executor: () -> Any) {
        AppExecutors.NETWORK.executor.execute {
            executor()
        }
    }

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, ShareDocVo>
    ) {
        LogUtils.i("page:1   size:${params.requestedLoadSize}")
        // Only the initial load drives refreshState; loadAfter reports through loadingState alone.
        refreshState.postValue(0)
        val disposable = stockpediaApiService.getMyDocShareList(
            page = 1,
            size = params.requestedLoadSize
        )
            .subscribe(Consumer {
                refreshState.postValue(1)

                val docs: List<ShareDocVo> = it.docs.map {
                    ShareDocVo().apply { fromDto(it) }
                }
                if (docs.isNotEmpty()) { // 加载成功，但list不为空
                    // Page 1 is reported with previous key 1 and next key 2, so the first
                    // loadAfter asks for page 2.
                    callback.onResult(docs, 1, 2)
                    loadingState.postValue(1)
                } else { // 加载成功，但list为空
                    // An empty first page posts 2 to both states and does not call
                    // callback.onResult in this branch.
                    refreshState.postValue(2)
                    loadingState.postValue(2)
                }
                retry = null

            }, {
                refreshState.postValue(-1)
                loadingState.postValue(-1)
                // Only BizException reaches errorMessage; any other error shows up solely as the
                // -1 state.
                if (it is BizException) {
                    errorMessage.postValue(it)
                }
                retry = {
                    loadInitial(params, callback)
                }
            })
        // Every request's subscription is collected here so they can be disposed together.
        compositeDisposable.add(disposable)
    }

    override fun loadAfter(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, ShareDocVo>
    ) {
        LogUtils.i("page:${params.key}   size:${params.requestedLoadSize}")
        loadingState.postValue(0)
        val disposable = stockpediaApiService.getMyDocShareList(
            page = params.key,
            size = params.requestedLoadSize
        )
            .subscribe(Consumer {
                val docs: List<ShareDocVo> = it.docs.map {
                    ShareDocVo().apply { fromDto(it) }
                }
                if (docs.isNotEmpty()) { // 加载成功，但list不为空
                    // The next key is the current key plus one, so page 3 leads to a request for
                    // page 4.
                    callback.onResult(docs, params.key + 1)
                    loadingState.postValue(1)
                } else { // 加载成功，但list为空
                    // An empty page does not call the callback.
                    loadingState.postValue(2)
                }
                retry = null

            }, {
                loadingState.postValue(-1)
                if (it is BizException) {
                    errorMessage.postValue(it)
                }
                // Captures the original params and callback, so a retry re-requests the same page
                // key.
                retry = {
                    loadAfter(params, callback)
                }
            })
        compositeDisposable.add(disposable)
    }

    override fun loadBefore(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, ShareDocVo>
    ) {
        // ignored, since we only ever append to our initial load
    }

}
