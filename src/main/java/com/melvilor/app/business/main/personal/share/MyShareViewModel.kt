/*
 * Holds the paging state for the shared-documents screen. The data source factory is taken from
 * PersonalRespository when the view model is built, and dataListingLiveData carries each Listing
 * the fragment observes.
 */
package com.melvilor.app.business.main.personal.share

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.PagedList
import com.melvilor.app.business.main.personal.PersonalRespository
import com.melvilor.app.common.component.rx.CompositeDisposableComponent
import com.melvilor.app.core.viewmodel.listing.ListLiveDataSourceFactory
import com.melvilor.app.core.viewmodel.listing.Listing
import com.melvilor.app.core.viewmodel.listing.impl.SingleListViewModel

class MyShareViewModel(private val personalRespository: PersonalRespository) : ViewModel(),
    CompositeDisposableComponent, SingleListViewModel<MyShareDataSource, ShareDocVo> {

    override var listingLiveDataSourceFactory: ListLiveDataSourceFactory<MyShareDataSource, ShareDocVo> =
        personalRespository.getMyShareDocs()
    override var dataListingLiveData: MutableLiveData<Listing<ShareDocVo>> = MutableLiveData()

    override fun onCleared() {
        super.onCleared()
        // Disposes the Rx subscriptions held through CompositeDisposableComponent, so none of them
        // outlive the view model.
        disposables.clear()
    }

    fun getDataList(pageSize: Int) {
        // With a page size of 20, the first load asks for 20 items rather than the Paging default
        // of three pages. The next page is fetched once the list is within one item of its end.
        val config = PagedList.Config.Builder()
            .setPageSize(pageSize)
            .setInitialLoadSizeHint(pageSize)
            .setPrefetchDistance(1)
            .build()
        getDataList(config)
    }

}
