/*
 * Holds startup screen state: on construction it reads the first-launch flag from MainRespository
 * and posts it. It also runs a countdown and prefetches two tab lists. Each subscription is added
 * to the shared disposables, which onCleared clears so no stream outlives the ViewModel. Results
 * go either to the two BusMutableLiveData fields or back into repository storage.
 */
package com.melvilor.app.business.startup

import androidx.lifecycle.ViewModel

import com.blankj.utilcode.util.LogUtils
import com.melvilor.app.business.main.MainRespository
import com.melvilor.app.common.component.livedata.BusMutableLiveData
import com.melvilor.app.common.component.rx.CompositeDisposableComponent

import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class StartupViewModel(private val mainRespository: MainRespository) : ViewModel(),
    CompositeDisposableComponent {

    /**
     * Kept apart from the shared disposables so a new countdown can dispose the one still running.
     */
    private var startupCountdownDisposable: Disposable? = null

    // 是否是第一次启动liveData
    var isFirstStartupLiveData = BusMutableLiveData<Boolean>()
        private set

    // 启动倒计时liveData
    var startupCountdownLiveData = BusMutableLiveData<Long>()
        private set

    init {
        // Read once per ViewModel instance, so later setFirstStartup calls write the repository
        // without updating this LiveData.
        val isFirstStartup = mainRespository.isFirstStartup()
        isFirstStartupLiveData.postValue(isFirstStartup)
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    fun setFirstStartup(isFirstStartup: Boolean) {
        mainRespository.isFirstStartup(isFirstStartup)
    }

    // 启动倒计时
    fun startupCountdown(count: Long) {
        startupCountdownDisposable?.dispose()
        startupCountdownDisposable = mainRespository
            .startupCountdown(count, TimeUnit.SECONDS)
            .subscribe(
                { startupCountdownLiveData.postValue(count - it) },
                { LogUtils.w(it.message) },
                { startupCountdownLiveData.postValue(0L) }
            )
            .also {
                disposables.add(it)
            }
    }

    // 拉取主页tab数据
    fun pullMainTabs() {
        mainRespository
            .getMainTabs()
            .subscribe(
                { mainRespository.storageMainTabs(it) },
                { }
            )
            .also {
                disposables.add(it)
            }
    }

    // 拉取热点tab数据
    fun pullHotPointTabs() {
        mainRespository
            .getHotPointDocTabs()
            .subscribe(
                { mainRespository.storageHotPointDocTabs(it) },
                { }
            )
            .also {
                disposables.add(it)
            }
    }
}
