/*
 * Loads the feedback categories and submits article feedback through the repository, and publishes
 * results on two live data streams the screen observes. init fetches the category info, turns each
 * category into a FeedbackTypeVo and posts them in one FeedbackVo. A failed load only shows a
 * toast. commitArticleFeedback posts true on success, or false plus an error dialog on failure.
 * Both subscriptions go into the shared disposables, which onCleared clears.
 */
package com.melvilor.app.business.main.personal.feedback

import androidx.lifecycle.ViewModel
import com.melvilor.app.business.main.personal.PersonalRespository
import com.melvilor.app.common.component.livedata.BusMutableLiveData
import com.melvilor.app.common.component.rx.CompositeDisposableComponent
import com.melvilor.app.core.view.dialog.DialogUtils
import com.melvilor.app.core.view.toast.ToastUtils
import com.huantansheng.easyphotos.models.album.entity.Photo

class FeedbackModel(private val personalRespository: PersonalRespository) : ViewModel(),
    CompositeDisposableComponent {
    /**
     * The private setter keeps the stream object fixed, so observers never need to re-subscribe.
     */
    var feedbackLiveData = BusMutableLiveData<FeedbackVo>()
        private set

    var commitFeedbackLiveData = BusMutableLiveData<Boolean>()
        private set

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    fun init() {
        disposables.add(
            personalRespository.getFeedbackInfo("doc")
                .subscribe({
                    FeedbackVo().also { vo ->
                        vo.feedbackTypeList.addAll(it.feedback_category_info.map { FeedbackTypeVo().also { typeVo -> typeVo.fromDto(it) } })
                        feedbackLiveData.postValue(vo)
                    }
                }, {
                    ToastUtils.throwableHandler(it)
                })
        )
    }

    /**
     * The default type "1" matches FeedbackTypeVo's default type.
     */
    fun commitArticleFeedback(
        persistenceId: String = "",
        type: String = "1",
        content: String = "",
        contact: String = "",
        photos: MutableList<Photo> = mutableListOf()
    ) {
        disposables.add(
            personalRespository.articleFeedback(persistenceId, type, content, contact, photos)
                .subscribe({
                    commitFeedbackLiveData.postValue(true)
                }, {
                    // False is posted even though the dialog reports the error, so observers
                    // waiting on the result still hear back.
                    commitFeedbackLiveData.postValue(false)
                    DialogUtils.throwableHandler(it)
                })
        )
    }

}
