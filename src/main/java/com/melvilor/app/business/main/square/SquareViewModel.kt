/*
 * Paged list model for the square documents. The data source factory comes from the repository,
 * and the resulting Listing is published through dataListingLiveData. getDataList(pageSize) only
 * builds the paging config and hands it to the SingleListViewModel overload.
 */
package com.melvilor.app.business.main.square

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.PagedList

import com.melvilor.app.business.main.MainRespository
import com.melvilor.app.common.component.rx.CompositeDisposableComponent
import com.melvilor.app.core.viewmodel.listing.ListLiveDataSourceFactory
import com.melvilor.app.core.viewmodel.listing.Listing
import com.melvilor.app.core.viewmodel.listing.impl.SingleListViewModel

/**
 * 描述:广场模型
 */

class SquareViewModel(private val mainRespository: MainRespository): ViewModel(),CompositeDisposableComponent, SingleListViewModel<SquareDataSource,SquareDocVo> {
     override var listingLiveDataSourceFactory: ListLiveDataSourceFactory<SquareDataSource, SquareDocVo> =mainRespository.getSquareDocs()
     override var dataListingLiveData: MutableLiveData<Listing<SquareDocVo>> = MutableLiveData()
    override fun onCleared() {
        super.onCleared()
        // Drops any Rx subscriptions still running once the ViewModel is cleared.
        disposables.clear()
    }

    fun getDataList(pageSize:Int){
        // Example: pageSize 20 gives a first load of 20 items, and the next page is requested when
        // the list scrolls to within 1 item of the loaded end.
        val config =PagedList.Config.Builder()
            .setPageSize(pageSize)
            .setInitialLoadSizeHint(pageSize)
            .setPrefetchDistance(1)
            .build()
        getDataList(config)
    }
}
