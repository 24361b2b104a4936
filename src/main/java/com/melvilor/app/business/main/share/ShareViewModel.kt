/*
 * Runs the repository's share requests and publishes each success to an observable live data. Any
 * error goes to ToastUtils.throwableHandler and posts nothing. Every subscription is added to the
 * component's disposables, which onCleared clears when the view model is discarded.
 */
package com.melvilor.app.business.main.share

import androidx.lifecycle.ViewModel

import com.melvilor.app.business.main.MainRespository
import com.melvilor.app.common.component.livedata.BusMutableLiveData
import com.melvilor.app.common.component.rx.CompositeDisposableComponent
import com.melvilor.app.core.view.toast.ToastUtils
import com.melvilor.app.remote.bean.AddDocSharesResultDto

class ShareViewModel(
    private val mainRespository: MainRespository
) : ViewModel(), CompositeDisposableComponent {
    val shareDocResultLiveData = BusMutableLiveData<AddDocSharesResultDto>()
    val shareAppResultLiveData= BusMutableLiveData<ShareAppVo>()
    override fun onCleared() {
        super.onCleared()
        getDisposables().clear()
    }

    /**
     * 分享文档
     */
    fun shareDoc(persistenceIds: List<String>,category: String) {
        val disposable = mainRespository.shareDoc(persistenceIds,category)
            .subscribe({
                // The result is tagged with the requested category so observers can tell which
                // request it answers.
                it.category = category
                shareDocResultLiveData.postValue(it)
            }, {
                ToastUtils.throwableHandler(it)
            })
        getDisposables().add(disposable)
    }
    /**
     * 分享app信息
     */
    fun shareApp(type: String) {
        val disposable=mainRespository.shareApp()
            .subscribe({
                var shareAppVo=ShareAppVo()
                shareAppVo.fromDto(it)
                // Records which share type asked, since shareApp is called without it and its
                // result does not carry it.
                shareAppVo.type =type
                shareAppResultLiveData.postValue(shareAppVo)
            },{
                ToastUtils.throwableHandler(it)
            })
        getDisposables().add(disposable);
    }

}
