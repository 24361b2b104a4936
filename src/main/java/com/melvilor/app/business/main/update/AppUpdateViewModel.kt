/*
 * Checks for an app update on request. checkAppUpdate subscribes to the repository call and posts
 * the result to checkAppUpdateLiveData for observers. Errors go to DialogUtils.throwableHandler,
 * and the subscription is tracked so onCleared can drop it.
 */
package com.melvilor.app.business.main.update

import androidx.lifecycle.ViewModel

import com.melvilor.app.business.main.MainRespository
import com.melvilor.app.common.component.livedata.BusMutableLiveData
import com.melvilor.app.common.component.rx.CompositeDisposableComponent
import com.melvilor.app.core.view.dialog.DialogUtils
import com.melvilor.app.remote.bean.AppUpdateResultDto

/**
 * 描述:检测APP更新
 */

class AppUpdateViewModel(private val mainRespository: MainRespository) :ViewModel(),CompositeDisposableComponent {
    var checkAppUpdateLiveData= BusMutableLiveData<AppUpdateResultDto>()
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
    fun checkAppUpdate(){
        val disposable=mainRespository.checkAppUpdate()
            .subscribe({ result ->
                checkAppUpdateLiveData.postValue(result)
            },{
                DialogUtils.throwableHandler(it)
            })
        // Without this, a request still running could deliver its result after the ViewModel is
        // cleared.
        disposables.add(disposable)

    }

}
