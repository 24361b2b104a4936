package com.melvilor.app.common.bean

import androidx.paging.DataSource
import com.melvilor.app.core.viewmodel.listing.ListLiveDataSourceFactory

/**
 * The paging factory of ListLiveDataSourceFactory for data sources that keep their own load states
 * (K names their page key, which is an Int): the latest source is in mutableLiveData, so that callers can switch
 * to its states, refresh or retry it.
 */
abstract class LiveDataFactory<DS : DataSource<Int, VO>, K : Any, VO : Any> : ListLiveDataSourceFactory<DS, VO>()
