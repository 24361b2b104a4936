/*
 * Builds a paged list of hot-point articles for one type and sort order, and wraps it with its
 * loading, refresh and error streams and its refresh and retry actions in one Listing. getDataList
 * must run first, because retry and refresh only read the current Listing and do nothing while it
 * is null.
 */
package com.melvilor.app.business.main.hotpoint

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.melvilor.app.business.main.MainRespository
import com.melvilor.app.common.component.rx.CompositeDisposableComponent
import com.melvilor.app.core.executors.AppExecutors
import com.melvilor.app.core.viewmodel.listing.Listing

class HotPointTabViewModel(
    private val mainRespository: MainRespository
) : ViewModel(), CompositeDisposableComponent {

    var dataListingLiveData: MutableLiveData<Listing<HotPointArticleDocVo>> = MutableLiveData()

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    fun retry() {
        dataListingLiveData.value?.retry?.invoke()
    }

    fun refresh() {
        dataListingLiveData.value?.refresh?.invoke()
    }

    fun getDataList(hotPointType: String, hotPointSortType: String, pageSize: Int) {
        // Initial load equals one page and prefetch distance is 1, so with pageSize 20 the first
        // load asks for 20 items and the next page is requested only when the item next to the
        // last loaded one is reached.
        val config = PagedList.Config.Builder()
            .setPageSize(pageSize)
            .setInitialLoadSizeHint(pageSize)
            .setPrefetchDistance(1)
            .build()
        val factory = mainRespository.getHotPointDocs(hotPointType, hotPointSortType)
        val livePagedList = LivePagedListBuilder(factory, config)
            .setFetchExecutor(AppExecutors.DISK_IO.executor)
            .build()
        // Each state stream switches to whichever source factory.mutableLiveData currently holds;
        // refresh invalidates that source and retry re-runs its failed loads, and both do nothing
        // while it holds null.
        dataListingLiveData.value = Listing(
            livePagedList,
            Transformations.switchMap(factory.mutableLiveData) { it.loadingState },
            Transformations.switchMap(factory.mutableLiveData) { it.refreshState },
            Transformations.switchMap(factory.mutableLiveData) { it.errorMessage },
            { factory.mutableLiveData.value?.invalidate() },
            { factory.mutableLiveData.value?.retryAllFailed() }
        )
    }
}
