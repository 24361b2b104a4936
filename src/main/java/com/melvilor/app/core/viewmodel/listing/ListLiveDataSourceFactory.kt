/*
 * Paging factory that publishes each data source it creates through mutableLiveData, so observers
 * can follow the current one.
 */
package com.melvilor.app.core.viewmodel.listing

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

abstract class ListLiveDataSourceFactory<DS : DataSource<Int, VO>, VO : Any> : DataSource.Factory<Int, VO>() {

    val mutableLiveData = MutableLiveData<DS>()

    override fun create(): DS {
        val dataSource = dataSourceCreate()
        // postValue, since Paging may call create() off the main thread.
        mutableLiveData.postValue(dataSource)
        return dataSource
    }

    abstract fun dataSourceCreate(): DS

}
