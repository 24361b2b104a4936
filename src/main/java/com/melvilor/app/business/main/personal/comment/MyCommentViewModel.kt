/*
 * Backs the comments fragment: it holds the repository's data source factory and the LiveData that
 * carries Listing objects, and takes its paging behaviour from SingleListViewModel.
 * getDataList(pageSize) builds the PagedList configuration and hands it to the inherited overload.
 */
package com.melvilor.app.business.main.personal.comment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.PagedList
import com.melvilor.app.business.main.personal.PersonalRespository
import com.melvilor.app.common.component.rx.CompositeDisposableComponent
import com.melvilor.app.core.viewmodel.listing.ListLiveDataSourceFactory
import com.melvilor.app.core.viewmodel.listing.Listing
import com.melvilor.app.core.viewmodel.listing.impl.SingleListViewModel

class MyCommentViewModel(private val personalRespository: PersonalRespository) : ViewModel(),CompositeDisposableComponent,SingleListViewModel<MyCommentDataSource, CommentDocVo> {
    /**
     * Built once, when the view model is created, from the repository's getMyCommentDocs.
     */
    override var listingLiveDataSourceFactory: ListLiveDataSourceFactory<MyCommentDataSource, CommentDocVo> =
         personalRespository.getMyCommentDocs()
    override var dataListingLiveData: MutableLiveData<Listing<CommentDocVo>> = MutableLiveData()
    override fun onCleared() {
        super.onCleared()
        // Clears the Rx subscriptions held in disposables when the view model is destroyed.
        disposables.clear()
    }
    fun getDataList(pageSize: Int) {
        // With pageSize 20, the first load and each later page ask for 20 items, and a prefetch
        // distance of 1 requests the next page only when binding reaches the last loaded item.
        val config = PagedList.Config.Builder()
            .setPageSize(pageSize)
            .setInitialLoadSizeHint(pageSize)
            .setPrefetchDistance(1)
            .build()
        getDataList(config)
    }


}
