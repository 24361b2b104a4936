/*
 * Paged sources expose refresh, loading and error LiveData plus a pending retry.
 */
package com.melvilor.app.core.viewmodel.listing

import androidx.lifecycle.MutableLiveData

interface ListDataSource<VO : Any> {

    var retry: (() -> Any)?
    var refreshState: MutableLiveData<Int>
    var loadingState: MutableLiveData<Int>
    var errorMessage: MutableLiveData<Throwable>

    fun executorRetry(executor: () -> Any)

    fun retryAllFailed(){
        val _retry = retry
        // Cleared before running, so repeated calls retry once unless a load stores retry again.
        retry = null
        _retry?.let {
            executorRetry(it)
        }
    }
}
