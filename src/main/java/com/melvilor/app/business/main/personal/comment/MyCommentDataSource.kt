/*
 * Pages the comment list returned by getMyDocCommentList into a paged list, turning each dto into
 * a CommentDocVo. loadInitial fetches page 1 and reports through both refreshState and
 * loadingState, while loadAfter fetches later pages and reports through loadingState only. A
 * failed request leaves a retry lambda that repeats the same load with the same params and
 * callback, and executorRetry runs such a lambda on the network executor. All subscriptions go
 * into one CompositeDisposable, which invalidation clears.
 */
package com.melvilor.app.business.main.personal.comment

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.blankj.utilcode.util.LogUtils
import com.melvilor.app.core.executors.AppExecutors
import com.melvilor.app.core.network.exception.BizException
import com.melvilor.app.core.viewmodel.listing.AbstractListDataSource
import com.melvilor.app.remote.bean.CommentDocDto
import com.melvilor.app.remote.service.StockpediaApiService
import io.reactivex.disposables.CompositeDisposable
import org.koin.core.KoinComponent
import org.koin.core.inject

// State codes: 0 loading, 1 success, 2 no more data, -1 error
class MyCommentDataSource : AbstractListDataSource<CommentDocVo>(), KoinComponent {

    private val stockpediaApiService by inject<StockpediaApiService>()

    override var retry: (() -> Any)? = null

    private val disposables = CompositeDisposable()

    init {
        // An invalidated source (a refresh) stops the requests it still has in flight.
        addInvalidatedCallback { disposables.clear() }
    }

    override var loadingState = MutableLiveData<Int>()

    override var refreshState = MutableLiveData<Int>()

    override var errorMessage = MutableLiveData<Throwable>()

    override fun executorRetry(executor: () -> Any) {
        // Retries run on the network executor, not on the caller's thread.
        AppExecutors.NETWORK.executor.execute { executor() }
    }

    override fun loadInitial(
        params: PageKeyedDataSource.LoadInitialParams<Int>,
        callback: PageKeyedDataSource.LoadInitialCallback<Int, CommentDocVo>
    ) {
        LogUtils.i("page:1" + "   size:" + params.requestedLoadSize)
        refreshState.postValue(0)
        val disposable =
            stockpediaApiService.getMyDocCommentList(1, params.requestedLoadSize).subscribe({
                refreshState.postValue(1)
                val commentDocList = it.docs.map { dto: CommentDocDto -> CommentDocVo().also { model ->
                    model.fromDto(dto)
                } }
                if (commentDocList.isNotEmpty()) {
                    // Keys are page numbers, so next key 2 makes the first loadAfter request page
                    // 2; the previous key 1 is only passed to loadBefore, which does nothing.
                    callback.onResult(commentDocList, 1, 2)
                    loadingState.postValue(1)
                } else {
                    // An empty first page calls no result callback and is reported as no more data
                    // on both state streams.
                    refreshState.postValue(2)
                    loadingState.postValue(2)
                }
                // A success clears retry, so an old failure's lambda cannot run again.
                retry = null
            }, {
                refreshState.postValue(-1)
                loadingState.postValue(-1)
                // Only a BizException reaches errorMessage; any other error only sets the states
                // to -1.
                if (it is BizException) {
                    errorMessage.postValue(it)
                }
                // The lambda captures the original params and callback, so a retry requests page 1
                // again.
                retry = {
                    loadInitial(params, callback)
                }
            })
        disposables.add(disposable)
    }

    override fun loadAfter(
        params: PageKeyedDataSource.LoadParams<Int>,
        callback: PageKeyedDataSource.LoadCallback<Int, CommentDocVo>
    ) {
        LogUtils.i("page:" + params.key + "   size:" + params.requestedLoadSize)
        loadingState.postValue(0)
        val disposable =
            stockpediaApiService.getMyDocCommentList(params.key, params.requestedLoadSize)
                .subscribe({
                    val commentDocList = it.docs.map { dto: CommentDocDto -> CommentDocVo().also { model ->
                        model.fromDto(dto)
                    } }
                    if (commentDocList.isNotEmpty()) {
                        // The next key is one past the page just loaded: loading key 3 hands back
                        // 4.
                        callback.onResult(commentDocList, params.key + 1)
                        loadingState.postValue(1)
                    } else {
                        // An empty page posts 2 and calls no result callback.
                        loadingState.postValue(2)
                    }
                    retry = null
                }, {
                    loadingState.postValue(-1)
                    if (it is BizException) {
                        errorMessage.postValue(it)
                    }
                    retry = {
                        loadAfter(params, callback)
                    }
                })
        disposables.add(disposable)
    }

    override fun loadBefore(
        params: PageKeyedDataSource.LoadParams<Int>,
        callback: PageKeyedDataSource.LoadCallback<Int, CommentDocVo>
    ) {
    }
}
