/*
 * Loads the main recommendation tabs from the repository, converts them with fromDto and posts
 * them for observers. init() does this synchronously on the caller's thread.
 */
package com.melvilor.app.business.main.recommend

import androidx.lifecycle.ViewModel

import com.melvilor.app.business.main.MainRespository
import com.melvilor.app.common.component.livedata.BusMutableLiveData
import com.melvilor.app.common.component.rx.CompositeDisposableComponent

class RecommendViewModel(private val mainRespository: MainRespository) : ViewModel(),
    CompositeDisposableComponent {

    var mainTabsLiveData = BusMutableLiveData<MainDocTabsVo>()

    override fun onCleared() {
        super.onCleared()
        // No subscriptions are added in this class; clearing only cleans up what the component's
        // container holds.
        disposables.clear()
    }

    fun init() {
        val dto = mainRespository.loadMainTabs()
        val vo = MainDocTabsVo()
        vo.fromDto(dto)
        mainTabsLiveData.postValue(vo)
    }


}
