/*
 * create builds a data source through dataSourceCreate and posts it to mutableLiveData. postValue
 * delivers it later on the main thread, so the caller gets the instance before observers do.
 */
package com.melvilor.app.core.viewmodel.action

import androidx.lifecycle.MutableLiveData

abstract class ActionLiveDataSourceFactory<DS : ActionDataSource<VO>, VO> {


    val mutableLiveData: MutableLiveData<DS> = MutableLiveData()

    fun create(): DS {
        return dataSourceCreate().apply {
            mutableLiveData.postValue(this)
        }
    }

    abstract fun dataSourceCreate(): DS
}
