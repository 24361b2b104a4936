/*
 * Holds the hot-point screen's tab list and selected sort type in bus LiveData shared with
 * observers. init loads the tabs from the repository on the calling thread, converts them to a
 * view object and posts it.
 */
package com.melvilor.app.business.main.hotpoint

import androidx.lifecycle.ViewModel

import com.melvilor.app.business.main.MainRespository
import com.melvilor.app.common.component.livedata.BusMutableLiveData
import com.melvilor.app.common.component.rx.CompositeDisposableComponent
import com.melvilor.app.remote.bean.DocSortTypeDto

class HotPointViewModel(
    private val mainRespository: MainRespository
) : ViewModel(), CompositeDisposableComponent {

    var hotPointTabsLiveData: BusMutableLiveData<HotPointDocTabsVo> = BusMutableLiveData()
    var sortSelectdLiveData: BusMutableLiveData<DocSortTypeDto> = BusMutableLiveData()

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    fun init() {
        val hotPointTabsDto = mainRespository.loadHotPointDocTabs()
        // postValue rather than a direct set lets init be called off the main thread.
        hotPointTabsLiveData.postValue(HotPointDocTabsVo().apply { fromDto(hotPointTabsDto) })
    }
}
