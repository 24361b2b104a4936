/*
 * Pages hot-point articles from StockpediaApiService into a Paging source keyed by page number,
 * filtered by the category and sort values given at construction. loadInitial fetches page 1 and
 * loadAfter fetches each later page; both map results into HotPointArticleDocVo tagged with the
 * category. Progress is published through three LiveData fields. A failed load stores a closure
 * that retryAllFailed replays on the network executor. All subscriptions share one
 * CompositeDisposable.
 */
package com.melvilor.app.business.main.hotpoint

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.blankj.utilcode.util.LogUtils
import com.melvilor.app.core.executors.AppExecutors
import com.melvilor.app.core.network.exception.BizException
import com.melvilor.app.remote.service.StockpediaApiService
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import org.koin.core.KoinComponent
import org.koin.core.inject

class HotPointArticlesDataSource(private var category: String, private var sortCategory: String) :
    PageKeyedDataSource<Int, HotPointArticleDocVo>(), KoinComponent {

    /**
     * Holds the load that last failed; it is set in the error consumer and cleared after any
     * successful response.
     */
    private var retry: (() -> Any)? = null

    private val stockpediaApiService: StockpediaApiService by inject()

    private val disposables = CompositeDisposable()

    init {
        // An invalidated source (a refresh) stops the requests it still has in flight.
        addInvalidatedCallback { disposables.clear() }
    }
    /**
     * Codes used here: 0 loading, 1 page delivered, 2 empty response, -1 failure.
     */
    var loadingState: MutableLiveData<Int> = MutableLiveData()
    /**
     * Uses the same codes as loadingState, but only the initial load sets it.
     */
    var refreshState: MutableLiveData<Int> = MutableLiveData()
    /**
     * Only BizException failures are posted here; other errors just set the -1 states.
     */
    var errorMessage: MutableLiveData<Throwable> = MutableLiveData()

    fun retryAllFailed() {
        // The field is cleared before the closure runs, so a second call cannot replay the same
        // load twice.
        val prevRetry = retry
        retry = null
        prevRetry?.let {
            AppExecutors.NETWORK.executor.execute { it.invoke() }
        }
    }

    /**
     * Left empty, so the list only grows by appending pages.
     */
    override fun loadBefore(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, HotPointArticleDocVo>
    ) {
    }

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, HotPointArticleDocVo>
    ) {
        refreshState.postValue(0)
        disposables.add(
            stockpediaApiService.getHotArticleList(
                1,
                params.requestedLoadSize,
                category,
                sortCategory
            )
                .subscribe(Consumer {
                    refreshState.postValue(1)
                    val pageData = it.result

                    val hotPointArticleDocVoList = pageData.map { dto ->
                        HotPointArticleDocVo().apply {
                            fromDto(dto)
                            hotPointType = category
                        }
                    }

                    if (hotPointArticleDocVoList.isNotEmpty()) {
                        // The next key is 2, so the first loadAfter requests page 2; the previous
                        // key of 1 is never used because loadBefore does nothing.
                        callback.onResult(hotPointArticleDocVoList, 1, 2)
                        loadingState.postValue(1)
                    } else {
                        // On an empty first page the callback is not invoked, and both states
                        // report 2.
                        refreshState.postValue(2)
                        loadingState.postValue(2)
                    }
                    retry = null
                }, Consumer {
                    refreshState.postValue(-1)
                    loadingState.postValue(-1)
                    if (it is BizException) {
                        errorMessage.postValue(it)
                    }
                    // Captures the original params and callback, so a retry repeats the same page
                    // request.
                    retry = {
                        loadInitial(params, callback)
                    }
                })
        )
    }

    override fun loadAfter(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, HotPointArticleDocVo>
    ) {
        LogUtils.i("page:" + params.key + "   size:" + params.requestedLoadSize)
        loadingState.postValue(0)
        disposables.add(
            stockpediaApiService.getHotArticleList(
                params.key,
                params.requestedLoadSize,
                category,
                sortCategory
            )
                .subscribe(Consumer {
                    val pageData = it.result

                    val hotPointArticleDocVoList = pageData.map { dto ->
                        HotPointArticleDocVo().apply {
                            fromDto(dto)
                            hotPointType = category
                        }
                    }

                    if (hotPointArticleDocVoList.isNotEmpty()) {
                        // Each successful page advances the key by one, e.g. page 3 yields next
                        // key 4.
                        callback.onResult(hotPointArticleDocVoList, params.key + 1)
                        loadingState.postValue(1)
                    } else {
                        // An empty page does not invoke the callback, so no next key is handed on.
                        loadingState.postValue(2)
                    }
                    retry = null
                }, Consumer {
                    loadingState.postValue(-1)
                    if (it is BizException) {
                        errorMessage.postValue(it)
                    }
                    retry = {
                        loadAfter(params, callback)
                    }
                })
        )
    }
}
