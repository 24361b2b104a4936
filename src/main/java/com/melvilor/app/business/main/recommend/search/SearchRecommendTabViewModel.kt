/*
 * Tracks one keyword search for a tab and publishes its results and its progress through two
 * LiveData objects. search posts a loading state, then subscribes to the repository call. On
 * success it posts the completed state and then the result; on failure it posts the error state
 * and passes the throwable to DialogUtils. onCleared clears the shared disposables, so results of
 * an unfinished search are dropped.
 */
package com.melvilor.app.business.main.recommend.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.melvilor.app.business.main.MainRespository
import com.melvilor.app.common.component.livedata.BusMutableLiveData
import com.melvilor.app.common.component.rx.CompositeDisposableComponent
import com.melvilor.app.core.view.dialog.DialogUtils
import com.melvilor.app.remote.bean.SearchDocResultDto

class SearchRecommendTabViewModel(
    private val mainRespository: MainRespository
) : ViewModel(), CompositeDisposableComponent {
    var searchArticlesLiveData = BusMutableLiveData<SearchDocResultDto>()
    var searchArticlesStateLiveData = MutableLiveData<Int>()

    fun search(keyword: String, type: String) {
        // 0 = loading, 1 = completed, -1 = error
        searchArticlesStateLiveData.postValue(0)
        // The keyword is passed twice and 200 is passed as given. The subscription goes into
        // disposables so that onCleared can dispose of it.
        disposables.add(mainRespository.search(200, keyword, keyword, type).subscribe({
            searchArticlesStateLiveData.postValue(1)
            searchArticlesLiveData.postValue(it)
        }, {
            searchArticlesStateLiveData.postValue(-1)
            // The error state is posted before the handler runs, so observers see -1 whatever the
            // handler does.
            DialogUtils.throwableHandler(it)
        }))
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
}
