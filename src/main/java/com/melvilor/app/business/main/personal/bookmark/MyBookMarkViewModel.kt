/*
 * Holds the bookmark list screen's state: a paged listing built from the repository's data source
 * factory, an edit flag stored on the current data source, and a delete request whose success is
 * posted as LiveData. Rx subscriptions go into disposables and are cleared when the ViewModel is
 * cleared.
 */
package com.melvilor.app.business.main.personal.bookmark

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.PagedList

import com.melvilor.app.business.main.personal.PersonalRespository
import com.melvilor.app.common.component.rx.CompositeDisposableComponent
import com.melvilor.app.core.view.dialog.DialogUtils
import com.melvilor.app.core.viewmodel.listing.ListLiveDataSourceFactory
import com.melvilor.app.core.viewmodel.listing.Listing
import com.melvilor.app.core.viewmodel.listing.impl.SingleListViewModel

class MyBookMarkViewModel(private val personalRespository: PersonalRespository) : ViewModel(),
    CompositeDisposableComponent, SingleListViewModel<MyBookMarkDataSource, BookMarkDocVo> {

    override var listingLiveDataSourceFactory: ListLiveDataSourceFactory<MyBookMarkDataSource, BookMarkDocVo> =
        personalRespository.getMyBookMarkDocs()

    override var dataListingLiveData: MutableLiveData<Listing<BookMarkDocVo>> = MutableLiveData()

    var deleteDocMyBookMarkLiveData: MutableLiveData<Boolean> = MutableLiveData()

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    fun getDataList(pageSize: Int) {
        // The initial load size equals the page size, and with a prefetch distance of 1 the next
        // page loads only when the last item is close; pageSize 20 loads 20 items, then 20 more
        // per page.
        val config = PagedList.Config.Builder()
            .setPageSize(pageSize)
            .setInitialLoadSizeHint(pageSize)
            .setPrefetchDistance(1)
            .build()
        getDataList(config)
    }

    fun setEdited(isEdited: Boolean) {
        // Does nothing when the factory has not yet created a data source.
        listingLiveDataSourceFactory.mutableLiveData.value?.edited = isEdited
    }

    /**
     * Needs an existing data source; before the first load the !! throws.
     */
    fun getEdited(): Boolean = listingLiveDataSourceFactory.mutableLiveData.value!!.edited

    fun deleteDocMyBookMark(persistenceIds: List<String>) {
        val disposable =
            personalRespository
                .deleteDocMyBookMark(persistenceIds)
                .subscribe({
                    // postValue allows the success flag to be set from whatever thread the
                    // repository call completes on.
                    deleteDocMyBookMarkLiveData.postValue(true)
                }, {
                    DialogUtils.throwableHandler(it)
                })
        // Kept in disposables so that onCleared releases a request that is still pending.
        disposables.add(disposable)
    }

}
