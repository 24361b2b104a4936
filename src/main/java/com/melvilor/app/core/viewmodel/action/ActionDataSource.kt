/*
 * An action source that publishes its state, result and error as mutable LiveData.
 */
package com.melvilor.app.core.viewmodel.action

import androidx.lifecycle.MutableLiveData

interface ActionDataSource<VO> {


    fun action()

    var actionState: MutableLiveData<Int>


    var result: MutableLiveData<VO>


    var error: MutableLiveData<Throwable>
}
