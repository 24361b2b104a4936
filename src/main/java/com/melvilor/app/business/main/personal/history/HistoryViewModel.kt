/*
 * Supplies the paged history list and deletes history entries. The paging source factory comes
 * from the repository, and the edit flag is stored on the current data source. Delete results
 * reach observers through deleteDocHistoryLiveData, and the pending requests are disposed when the
 * ViewModel is cleared.
 */
package com.melvilor.app.business.main.personal.history

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.PagedList
import com.melvilor.app.business.main.personal.PersonalRespository
import com.melvilor.app.common.component.rx.CompositeDisposableComponent
import com.melvilor.app.core.view.dialog.DialogUtils
import com.melvilor.app.core.viewmodel.listing.ListLiveDataSourceFactory
import com.melvilor.app.core.viewmodel.listing.Listing
import com.melvilor.app.core.viewmodel.listing.impl.SingleListViewModel

/**
 * HistoryViewModel
 *
 * @description 历史记录
 ***/
class HistoryViewModel (private val personalRespository: PersonalRespository) : ViewModel(), CompositeDisposableComponent, SingleListViewModel<HistoryDataSource, HistoryDocVo> {

    override var listingLiveDataSourceFactory: ListLiveDataSourceFactory<HistoryDataSource, HistoryDocVo> = personalRespository.getHistoryDocs()
    override var dataListingLiveData: MutableLiveData<Listing<HistoryDocVo>> = MutableLiveData()

    var deleteDocHistoryLiveData: MutableLiveData<Boolean> = MutableLiveData()

    override fun onCleared() {
        super.onCleared()

        // Disposes the delete subscriptions collected in deleteDocHistory.
        disposables.clear()
    }

    fun getDataList(pageSize: Int) {
        // The first load asks for one page, and the next page is requested once the list is within
        // one item of its end.
        val pagedListConfig = PagedList.Config.Builder()
            .setPageSize(pageSize)
            .setInitialLoadSizeHint(pageSize)
            .setPrefetchDistance(1)
            .build()

        getDataList(pagedListConfig)
    }

    /**
     * 是否处于编辑状态
     */
    fun setEdited(isEdited: Boolean) {
        // Does nothing until a data source has been created.
        listingLiveDataSourceFactory.mutableLiveData.value?.edited = isEdited
    }

    fun getEdited(): Boolean {
        // Requires a current data source; if there is none, the !! throws.
        return listingLiveDataSourceFactory.mutableLiveData.value!!.edited
    }

    /**
     * 删除历史记录
     */
    fun deleteDocHistory(persistenceIds: List<String>) {
        // Only a completed delete posts true. Failures go to DialogUtils and leave the LiveData
        // unchanged.
        personalRespository.deleteDocHistory(persistenceIds)
            .subscribe({ deleteDocHistoryLiveData.postValue(true)},
                { throwable -> DialogUtils.throwableHandler(throwable)})
            .also { disposables.add(it) }
    }
}
