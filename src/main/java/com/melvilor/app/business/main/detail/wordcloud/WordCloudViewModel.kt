/*
 * Gets word-cloud entries from MainRespository, turns at most the first nine into WordCloudTagVo
 * and posts them to getWordCloudLiveData. Errors go to DialogUtils.throwableHandler. Each
 * subscription is kept in the component's disposables and cleared in onCleared.
 */
package com.melvilor.app.business.main.detail.wordcloud

import androidx.lifecycle.ViewModel

import com.melvilor.app.business.main.MainRespository
import com.melvilor.app.common.component.livedata.BusMutableLiveData
import com.melvilor.app.common.component.rx.CompositeDisposableComponent
import com.melvilor.app.core.view.dialog.DialogUtils

class WordCloudViewModel(private val mainRespository: MainRespository) : ViewModel(),
    CompositeDisposableComponent {

    var getWordCloudLiveData = BusMutableLiveData<List<WordCloudTagVo>>()

    override fun onCleared() {
        super.onCleared()

        getDisposables().clear()
    }

    fun getWordCloud(persistenceId: String) {
        val disposable = mainRespository.getWordCloud(persistenceId)
            .subscribe({
                // only the first nine entries become tags
                var result = it.mapIndexedNotNull { index, wordCloudDto ->
                    if (index < 9) WordCloudTagVo().apply {
                        fromDto(wordCloudDto)
                    } else null
                }
                // Uses postValue, which also works from a background thread.
                getWordCloudLiveData.postValue(result)
            }, {
                DialogUtils.throwableHandler(it)
            })

        // Tracks the subscription so onCleared can drop a pending request. Each call adds another
        // one.
        getDisposables().add(disposable)
    }


}
