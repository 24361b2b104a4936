package com.melvilor.app.common.bean

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

/**
 * Paging factory for data sources that keep their own load states, with the latest source in
 * mutableLiveData so that callers can switch to its states, refresh or retry it.
 */
abstract class LiveDataFactory<DS : DataSource<K, VO>, K : Any, VO : Any> : DataSource.Factory<K, VO>() {

    val mutableLiveData = MutableLiveData<DS>()

    override fun create(): DS {
        val dataSource = dataSourceCreate()
        // Posted, because Paging may call create off the main thread.
        mutableLiveData.postValue(dataSource)
        return dataSource
    }

    abstract fun dataSourceCreate(): DS
}
