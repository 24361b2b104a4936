/*
 * Pages through an article list for one docType, turning each ArticleDocDto in a response's result
 * into an ArticleDocVo and handing the list to the paging callbacks. loadInitial always asks for
 * page 1 and loadAfter asks for the page key it is given, while both report progress through the
 * LiveData fields using the codes noted on loadingState. A failed request saves itself as retry,
 * and retryAllFailed runs that saved call once on the network executor.
 */
package com.melvilor.app.business.main.recommend

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.blankj.utilcode.util.LogUtils
import com.melvilor.app.core.executors.AppExecutors
import com.melvilor.app.core.network.exception.BizException
import com.melvilor.app.remote.service.StockpediaApiService
import io.reactivex.disposables.CompositeDisposable
import org.koin.core.KoinComponent
import org.koin.core.inject

class ArticlesDataSource (
    private val docType: String
) : PageKeyedDataSource<Int, ArticleDocVo>(),
    KoinComponent {

    private val stockpediaApiService: StockpediaApiService by inject()

    private val disposables = CompositeDisposable()

    /**
     * Holds the last failed load together with its original params and callback; every successful
     * load clears it.
     */
    private var retry: (() -> Any)? = null

    // 0 = loading, 1 = loaded, 2 = empty, -1 = error
    var loadingState = MutableLiveData<Int>()

    /**
     * Uses the same codes as loadingState but only for the first page; an empty first page posts 1
     * and then 2.
     */
    var refreshState = MutableLiveData<Int>()

    /**
     * Only BizException failures are posted here; any other error changes just the state codes.
     */
    var errorMessage = MutableLiveData<Throwable>()

    /**
     * Because retry is cleared before the saved call runs, a second call does nothing until
     * another load fails.
     */
    fun retryAllFailed() {
        val prevRetry = retry
        retry = null
        prevRetry?.let {
            AppExecutors.NETWORK.executor.execute {
                it.invoke()
            }
        }
    }

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, ArticleDocVo>
    ) {
        LogUtils.i("page:" + 1 + "   size:" + params.requestedLoadSize)
        refreshState.postValue(0)
        disposables.add(
            stockpediaApiService.getArticleList(
                1,
                params.requestedLoadSize,
                docType
            )
                .subscribe({
                    refreshState.postValue(1)
                    val list = it.result.map { item ->
                        ArticleDocVo().apply {
                            fromDto(item)
                        }
                    }
                    if (list.isNotEmpty()) {
                        // The keys mark page 1 with previous key 1 and next key 2, so the first
                        // loadAfter asks for page 2.
                        callback.onResult(list, 1, 2)
                        loadingState.postValue(1)
                    } else {
                        refreshState.postValue(2)
                        loadingState.postValue(2)
                    }
                    retry = null
                }, {
                    refreshState.postValue(-1)
                    loadingState.postValue(-1)
                    if(it is BizException) {
                        errorMessage.postValue(it)
                    }
                    retry = {
                        loadInitial(params, callback)
                    }
                })
        )
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, ArticleDocVo>) {
        LogUtils.i("page:" + params.key + "   size:" + params.requestedLoadSize)
        loadingState.postValue(0)
        disposables.add(
            stockpediaApiService.getArticleList(
                params.key,
                params.requestedLoadSize,
                docType
            )
                .subscribe({
                    val list = it.result.map { item ->
                        ArticleDocVo().apply {
                            fromDto(item)
                        }
                    }
                    if (list.isNotEmpty()) {
                        // The next key is the current key plus one, so page 2 yields key 3; an
                        // empty page only posts 2 and passes nothing to the callback.
                        callback.onResult(list, params.key + 1)
                        loadingState.postValue(1)
                    } else {
                        loadingState.postValue(2)
                    }
                    retry = null
                }, {
                    loadingState.postValue(-1)
                    if(it is BizException) {
                        errorMessage.postValue(it)
                    }
                    retry = {
                        loadAfter(params, callback)
                    }
                })
        )
    }

    /**
     * Nothing is ever loaded before the first page.
     */
    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, ArticleDocVo>) {
        //do nothing
    }

}
