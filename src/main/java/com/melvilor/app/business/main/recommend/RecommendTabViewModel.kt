/*
 * Serves one recommendation tab: it builds a paged article list from the repository's data source
 * factory, submits collect and uncollect requests, and relays article-hide events from RxBus to
 * the UI. getDataList must run before retry or refresh do anything, because both act on the
 * Listing it stores. The hide events come from any sender that posts to
 * "RX_RECOMMEND_ARTICLES_HIDE_EVENT", such as ReportDialog after a successful feedback. The bus
 * subscription and the collect requests share the disposables container, which onCleared clears.
 */
package com.melvilor.app.business.main.recommend

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.melvilor.app.business.main.MainRespository
import com.melvilor.app.common.component.livedata.BusMutableLiveData
import com.melvilor.app.common.component.rx.CompositeDisposableComponent
import com.melvilor.app.common.utils.RxBus
import com.melvilor.app.core.executors.AppExecutors
import com.melvilor.app.core.viewmodel.listing.Listing

import io.reactivex.Observable

class RecommendTabViewModel(private val mainRespository: MainRespository) : ViewModel(),
    CompositeDisposableComponent {
    /**
     * The same instance is passed back to removeObservable in onCleared, so it is kept in a field
     * rather than fetched again.
     */
    private val articlesHidePositionObservable: Observable<ArticlesPositionVo> =
        RxBus.get().toObservable(
            "RX_RECOMMEND_ARTICLES_HIDE_EVENT",
            ArticlesPositionVo::class.java
        )

    var dataListingLiveData = MutableLiveData<Listing<ArticleDocVo>>()
    var collectDocLiveData = BusMutableLiveData<CollectDocResultVo>()
    var articlesHidePositionLiveData = BusMutableLiveData<ArticlesPositionVo>()

    init {
        // postValue hands each event to the LiveData whatever thread the bus emits on; the
        // subscription ends when onCleared clears disposables.
        disposables.add(articlesHidePositionObservable.subscribe {
            articlesHidePositionLiveData.postValue(
                it
            )
        })
    }

    override fun onCleared() {
        super.onCleared()
        RxBus.get().removeObservable(
            "RX_RECOMMEND_ARTICLES_HIDE_EVENT",
            articlesHidePositionObservable
        )
        disposables.clear()
    }

    /**
     * This does nothing until getDataList has stored a Listing.
     */
    fun retry() {
        dataListingLiveData.value?.retry?.invoke()
    }

    fun refresh() {
        dataListingLiveData.value?.refresh?.invoke()
    }

    fun getDataList(type: String, pageSize: Int) {
        // The initial load uses the same size as later pages. A prefetch distance of 1 asks for
        // the next page only when the list is one item from its end.
        val config = PagedList.Config.Builder()
            .setPageSize(pageSize)
            .setInitialLoadSizeHint(pageSize)
            .setPrefetchDistance(1)
            .build()

        val factory = mainRespository.getArticleDocs(type)
        val livePagedList = LivePagedListBuilder(factory, config)
            .setFetchExecutor(AppExecutors.DISK_IO.executor)
            .build()

        // switchMap follows each source the factory publishes, so state keeps coming from the live
        // source after refresh replaces the old one.
        val refreshState = Transformations.switchMap(factory.mutableLiveData) {
            it.refreshState
        }
        val loadingState = Transformations.switchMap(factory.mutableLiveData) {
            it.loadingState
        }


        // Each call replaces the whole Listing, so observers must pick up the new one. Refresh
        // invalidates the current source; retry asks it to retry its failed loads.
        dataListingLiveData.value = Listing(
            livePagedList,
            loadingState,
            refreshState,
            Transformations.switchMap(factory.mutableLiveData) { it.errorMessage },
            refresh = {
                factory.mutableLiveData.value?.invalidate()
            },
            retry = {
                factory.mutableLiveData.value?.retryAllFailed()
            }
        )
    }

    /**
     * A result is posted on both success and error, differing only in isSuccess; position is
     * echoed back so the UI can update that row.
     */
    fun collectDoc(persistenceId: String, isCollect: Boolean, position: Int) {
        disposables.add(
            mainRespository
                .collectDoc(arrayListOf(persistenceId), isCollect)
                .subscribe({
                    val vo = CollectDocResultVo()
                    vo.item_id = persistenceId
                    vo.position = position
                    vo.isCollect = isCollect
                    vo.isSuccess = true
                    collectDocLiveData.postValue(vo)
                }, {
                    val vo = CollectDocResultVo()
                    vo.item_id = persistenceId
                    vo.position = position
                    vo.isCollect = isCollect
                    vo.isSuccess = false
                    collectDocLiveData.postValue(vo)
                })
        )
    }
}
