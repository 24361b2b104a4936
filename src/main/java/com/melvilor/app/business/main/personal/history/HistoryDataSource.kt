/*
 * Loads document history a page at a time from StockpediaApiService and turns each dto into a
 * HistoryDocVo for the paged list. loadInitial always fetches page 1, and loadAfter fetches each
 * page after it. Progress goes out through three LiveData fields, where 0 means started, 1 means
 * loaded, 2 means empty and -1 means failed. A failed or skipped load stores itself in retry, and
 * executorRetry runs it again on the network executor.
 */
package com.melvilor.app.business.main.personal.history

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.LogUtils
import com.melvilor.app.core.executors.AppExecutors
import com.melvilor.app.core.network.exception.BizException
import com.melvilor.app.core.viewmodel.listing.AbstractListDataSource
import com.melvilor.app.remote.service.StockpediaApiService
import io.reactivex.disposables.CompositeDisposable
import org.koin.core.KoinComponent
import org.koin.core.inject

class HistoryDataSource : AbstractListDataSource<HistoryDocVo>(), KoinComponent {
    private val stockpediaApiService: StockpediaApiService by inject()

    private val disposables = CompositeDisposable()

    init {
        // An invalidated source (a refresh) stops the requests it still has in flight.
        addInvalidatedCallback { disposables.clear() }
    }
    /**
     * While true, loadAfter fetches nothing and only saves itself in retry, so that page can be
     * fetched later.
     */
    var edited = false//是否编辑过
    /**
     * Holds the load that last failed or was skipped, and is set back to null after any successful
     * response.
     */
    override var retry: (() -> Any)? = null

    override var loadingState: MutableLiveData<Int> = MutableLiveData()
    override var refreshState: MutableLiveData<Int> = MutableLiveData()
    override var errorMessage: MutableLiveData<Throwable> = MutableLiveData()

    override fun executorRetry(executor: () -> Any) {
        AppExecutors.NETWORK.executor.execute{executor()}
    }

    @SuppressLint("CheckResult", "LogNotTimber")
    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, HistoryDocVo>
    ) {
        //首次加载（默认从第一页开始，你也可以设置成你想要的页码）
        //params.requestedLoadSize 即每页要加载的数量

        LogUtils.i("page:1   size:${params.requestedLoadSize}")
        // refreshState is only used by the first page, and loadingState is used by every page.
        refreshState.postValue(0)
        disposables.add(
            stockpediaApiService.getMyDocHistoryList(1, params.requestedLoadSize)
                .subscribe({
                    refreshState.postValue(1)
                    val voList = it.docs.map {dto->HistoryDocVo().apply{fromDto(dto)} }
                    if(voList.isNotEmpty()) {
                        // The first page has key 1, so the next key is 2. With a page size of 20,
                        // loadAfter then asks for page 2 with 20 items.
                        callback.onResult(voList, 1, 2)
                        loadingState.postValue(1)
                    } else {
                        // An empty first page posts 2 to both states and passes nothing to the
                        // callback.
                        refreshState.postValue(2)
                        loadingState.postValue(2)
                    }
                    retry = null
                },{
                    refreshState.postValue(-1)
                    loadingState.postValue(-1)
                    // Only a BizException reaches errorMessage, and any other error changes only
                    // the two states.
                    if(it is BizException){
                        errorMessage.postValue(it)
                    }
                    retry = { loadInitial(params, callback) }
                })
        )
    }

    @SuppressLint("CheckResult", "LogNotTimber")
    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, HistoryDocVo>) {
        //加载下一页

        if (edited) { //编辑过时不加载，只保存重试
            retry = {
                loadAfter(params, callback)
            }
            return
        }

        LogUtils.i("page:${params.key}   size:${params.requestedLoadSize}")
        loadingState.postValue(0)
        disposables.add(
            stockpediaApiService.getMyDocHistoryList(params.key, params.requestedLoadSize)
                .subscribe({
                    val voList = it.docs.map {dto->HistoryDocVo().apply{fromDto(dto)} }
                    if(voList.isNotEmpty()) {
                        // The next key is the current key plus one, so key 3 leads to page 4. An
                        // empty page posts 2 and passes nothing on.
                        callback.onResult(voList, params.key + 1)
                        loadingState.postValue(1)
                    } else {
                        loadingState.postValue(2)
                    }
                    retry = null
                },{
                    loadingState.postValue(-1)
                    if(it is BizException){
                        errorMessage.postValue(it)
                    }
                    retry = {
                        loadAfter(params, callback)
                    }
                })
        )
    }

    /**
     * Pages only go forward from page 1, so there is nothing to load before it.
     */
    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, HistoryDocVo>) {
        //加载上一页

        //此处不需要实现，不需要加载上一页
    }
}
