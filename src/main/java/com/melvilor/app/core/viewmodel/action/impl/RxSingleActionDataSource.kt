/*
 * Runs an RxJava Single and reports it through three LiveData fields: actionState becomes 0 when
 * action() starts, then 1 with the value in result, or -1 with the throwable in error.
 */
package com.melvilor.app.core.viewmodel.action.impl

import androidx.lifecycle.MutableLiveData
import com.melvilor.app.common.component.rx.CompositeDisposableComponent
import com.melvilor.app.core.viewmodel.action.ActionDataSource
import io.reactivex.Single
import io.reactivex.functions.Consumer

class RxSingleActionDataSource<VO>(val single: Single<VO>) : ActionDataSource<VO>, CompositeDisposableComponent {

    override var result: MutableLiveData<VO> = MutableLiveData()
    override var error: MutableLiveData<Throwable> = MutableLiveData()
    override var actionState: MutableLiveData<Int> = MutableLiveData()

    // action state: 0 = running, 1 = success, -1 = failed
    override fun action() {
        actionState.postValue(0)
        // Every call subscribes anew, so calling action() twice runs the Single twice and adds two
        // disposables.
        disposables.add(
            single.subscribe(
                Consumer {
                    actionState.postValue(1)
                    result.postValue(it)
                },
                Consumer {
                    actionState.postValue(-1)
                    error.postValue(it)
                }
            )
        )
    }

}
