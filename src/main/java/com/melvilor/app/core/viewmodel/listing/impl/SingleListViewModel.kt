/*
 * Builds a Listing for paged data and publishes it in dataListingLiveData. getDataList must run
 * first: it wires the factory's data sources into state LiveData and lambdas, and refresh() and
 * retry() only invoke those stored lambdas, doing nothing before then.
 */
package com.melvilor.app.core.viewmodel.listing.impl

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.melvilor.app.core.executors.AppExecutors
import com.melvilor.app.core.viewmodel.listing.AbstractListDataSource
import com.melvilor.app.core.viewmodel.listing.ListLiveDataSourceFactory
import com.melvilor.app.core.viewmodel.listing.Listing

interface SingleListViewModel<DS : AbstractListDataSource<VO>, VO : Any> {

    var dataListingLiveData: MutableLiveData<Listing<VO>>

    var listingLiveDataSourceFactory: ListLiveDataSourceFactory<DS, VO>

    /**
     *  initial data
     */
    fun getDataList(config: PagedList.Config) {
        val factory = listingLiveDataSourceFactory
        // Loads run on the DISK_IO executor; every invalidation makes Paging call the factory's
        // create() again.
        val livePagedList = LivePagedListBuilder(factory, config)
            .setFetchExecutor(AppExecutors.DISK_IO.executor)
            .build()

        // switchMap follows whichever source the factory posted last, dropping states from
        // invalidated sources.
        val refreshState = Transformations.switchMap(factory.mutableLiveData) { it.refreshState }

        val loadingState = Transformations.switchMap(factory.mutableLiveData) { it.loadingState }

        val error = Transformations.switchMap(factory.mutableLiveData) { it.errorMessage }

        // Invalidating the current source makes the LivePagedList obtain a new one from the
        // factory.
        val refresh: () -> Unit = {
            factory.mutableLiveData.value?.invalidate()
        }

        val retry: () -> Unit = {
            factory.mutableLiveData.value?.retryAllFailed()
        }

        // Assigning value directly means getDataList must be called on the main thread.
        dataListingLiveData.value = Listing(
            pagedList = livePagedList,
            loadingState = loadingState,
            refreshState = refreshState,
            error = error,
            refresh = refresh,
            retry = retry
        )
    }

    fun refresh(){
        dataListingLiveData.value?.refresh?.invoke()
    }

    fun retry(){
        dataListingLiveData.value?.retry?.invoke()
    }
}
