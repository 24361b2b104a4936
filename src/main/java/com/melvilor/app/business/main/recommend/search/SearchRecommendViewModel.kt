/*
 * Drives the search recommendation screen through three LiveData outputs. From construction
 * onwards, it forwards every SearchHistoryVo sent on the RxBus key "RX_RECOMMEND_SEARCH" into
 * searchKeywordLiveData. init builds the tab set from the repository's main tabs, and
 * cacheWordCloudTag turns aggregation DTOs into word cloud tags. onCleared removes the bus
 * observable and clears the subscriptions, so keyword events stop once the view model is gone.
 */
package com.melvilor.app.business.main.recommend.search

import androidx.lifecycle.ViewModel
import com.melvilor.app.business.main.MainRespository
import com.melvilor.app.business.main.recommend.search.wordcloud.WordCloudTagVo
import com.melvilor.app.business.main.search.SearchHistoryVo
import com.melvilor.app.common.component.livedata.BusMutableLiveData
import com.melvilor.app.common.component.rx.CompositeDisposableComponent
import com.melvilor.app.common.utils.RxBus
import com.melvilor.app.remote.bean.WordAggDto

class SearchRecommendViewModel(
    private val mainRespository: MainRespository
) : ViewModel(), CompositeDisposableComponent {

    /**
     * The observable is kept in a field because onCleared must pass this same instance to
     * removeObservable.
     */
    private val recommendSearchObservable =
        RxBus.get().toObservable("RX_RECOMMEND_SEARCH", SearchHistoryVo::class.java)
    var searchKeywordLiveData = BusMutableLiveData<SearchHistoryVo>()
    var searchMainTabsLiveData = BusMutableLiveData<SearchMainDocTabsVo>()
    var searchWordCloudTagLiveData = BusMutableLiveData<List<WordCloudTagVo>>()

    /**
     * The subscription starts in the constructor, so bus events sent before any screen calls init
     * are still forwarded.
     */
    init {
        disposables.add(recommendSearchObservable.subscribe {
            searchKeywordLiveData.postValue(it)
        })
    }

    /**
     * This is an ordinary method, despite its name. loadMainTabs returns its result directly, so
     * it runs on the calling thread.
     */
    fun init(position: Int, keyword: String) {
        val dto = mainRespository.loadMainTabs()
        SearchMainDocTabsVo().run {
            // Every tab whose doc_type is "tj" is dropped. For example, types [tj, a, b] become
            // [a, b].
            doc_types = dto.doc_types.filter { "tj" != it.doc_type }
            this.position = position
            this.keyword = keyword
            searchMainTabsLiveData.postValue(this)
        }
    }

    fun cacheWordCloudTag(dtoList: List<WordAggDto>) {
        // Only indices 0 to 8 are converted. Twelve DTOs give nine tags, five give five, and an
        // empty list gives an empty list.
        val list = dtoList.mapIndexedNotNull { index, wordCloudDto ->
            if (index < 9) {
                WordCloudTagVo().apply {
                    fromDto(wordCloudDto)
                }
            } else {
                null
            }
        }
        // Unlike the other methods, this one assigns through value rather than postValue.
        searchWordCloudTagLiveData.value = list
    }

    override fun onCleared() {
        super.onCleared()
        // The observable is removed under the same key it was obtained with, and only then are the
        // disposables cleared.
        RxBus.get().removeObservable("RX_RECOMMEND_SEARCH", recommendSearchObservable)
        disposables.clear()
    }
}
