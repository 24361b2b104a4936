/*
 * build() creates a data source and starts its action; toActioning() exposes LiveData that switch
 * to each data source the factory's mutableLiveData emits.
 */
@file:JvmName("RxSingleActionDataSourceKt")

package com.melvilor.app.core.viewmodel.action.impl

import androidx.lifecycle.Transformations
import com.melvilor.app.core.viewmodel.action.ActionLiveDataSourceFactory
import com.melvilor.app.core.viewmodel.action.Actioning

fun <VO : Any> ActionLiveDataSourceFactory<RxSingleActionDataSource<VO>, VO>.build() {
    create().action()
}

fun <VO : Any> ActionLiveDataSourceFactory<RxSingleActionDataSource<VO>, VO>.toActioning(): Actioning<VO> {
    // switchMap drops the previous source, so an older action stops updating this Actioning.
    val result = Transformations.switchMap(mutableLiveData) { it.result }
    val error = Transformations.switchMap(mutableLiveData) { it.error }
    val actionState = Transformations.switchMap(mutableLiveData) { it.actionState }

    return Actioning(actionState, result, error)
}
