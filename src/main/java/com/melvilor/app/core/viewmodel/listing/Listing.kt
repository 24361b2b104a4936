package com.melvilor.app.core.viewmodel.listing

import androidx.lifecycle.LiveData
import androidx.paging.PagedList

/**
 * Class that is necessary for a UI to show a listing and interact w/ the rest of the system
 */
class Listing<T : Any>(
    // the LiveData of paged lists for the UI to observe
    var pagedList: LiveData<PagedList<T>>? = null,
    //加载状态
    var loadingState: LiveData<Int>? = null,
    //刷新状态
    var refreshState: LiveData<Int>? = null,
    // represents the error status from the latest load
    var error: LiveData<Throwable>? = null,
    // call this method when page list need refresh
    var refresh: (() -> Unit)? = null,
    // call this method to retry the failed loads
    var retry: (() -> Unit)? = null
)
