package com.melvilor.app.core.helper

import io.reactivex.CompletableTransformer
import io.reactivex.FlowableTransformer
import io.reactivex.Scheduler
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Transformers that run the upstream off the main thread (on io unless a scheduler is given) and
 * deliver on the Android main thread.
 */
object RxHelper {

    fun <T> singleToMain(): SingleTransformer<T, T> = singleToMain(Schedulers.io())

    fun <T> singleToMain(subscribeOn: Scheduler): SingleTransformer<T, T> = SingleTransformer {
        it.subscribeOn(subscribeOn).observeOn(AndroidSchedulers.mainThread())
    }

    fun <T> flowableToMain(): FlowableTransformer<T, T> = FlowableTransformer {
        it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun completableToMain(): CompletableTransformer = completableToMain(Schedulers.io())

    fun completableToMain(subscribeOn: Scheduler): CompletableTransformer = CompletableTransformer {
        it.subscribeOn(subscribeOn).observeOn(AndroidSchedulers.mainThread())
    }
}
