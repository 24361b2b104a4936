/*
 * Fetches the review status from the repository, publishes it on reviewLiveData and has the
 * repository store it. Each subscription is kept in disposables, which are cleared when the view
 * model is cleared.
 */
package com.melvilor.app.business.main

import androidx.lifecycle.ViewModel

import com.blankj.utilcode.util.LogUtils
import com.melvilor.app.common.component.livedata.BusMutableLiveData
import com.melvilor.app.common.component.rx.CompositeDisposableComponent

class MainViewModel(private val mainRespository: MainRespository) : ViewModel(),
    CompositeDisposableComponent {

    var reviewLiveData = BusMutableLiveData<Boolean>()

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    fun reviewStatus() = mainRespository.loadReviewStatus()

    fun getReviewStatus() {
        mainRespository.getReviewStatus().subscribe({
            // postValue is used so the result can be delivered from any thread. A failed fetch is
            // only logged and leaves the live data unchanged.
            reviewLiveData.postValue(it.review)
            mainRespository.storageReviewStatus(it.review)
        }, {
            LogUtils.w(it.message)
        }).run { disposables.add(this) }
    }
}
