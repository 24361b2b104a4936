/*
 * Loads feedback categories and submits feedback through the personal repository, reporting each
 * outcome on a bus LiveData that a screen observes. init fills feedbackLiveData, and
 * commitOpinionFeedback posts true or false to commitFeedbackLiveData. Every subscription goes
 * into disposables, which onCleared clears.
 */
package com.melvilor.app.business.main.personal.feedback.opinion

import androidx.lifecycle.ViewModel

import com.melvilor.app.business.main.personal.PersonalRespository
import com.melvilor.app.common.component.livedata.BusMutableLiveData
import com.melvilor.app.common.component.rx.CompositeDisposableComponent
import com.melvilor.app.core.view.dialog.DialogUtils
import com.melvilor.app.core.view.toast.ToastUtils
import com.huantansheng.easyphotos.models.album.entity.Photo

import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

class OpinionFeedbackModel(private val personalRespository: PersonalRespository) : ViewModel(),
    CompositeDisposableComponent {

    val feedbackLiveData = BusMutableLiveData<OpinionFeedbackVo>()
    val commitFeedbackLiveData = BusMutableLiveData<Boolean>()

    override fun onCleared() {
        super.onCleared()
        // Cleared when the ViewModel is discarded, so the request callbacks stop with it.
        this.disposables.clear()
    }

    /**
     * 初始化反馈分类
     */
    fun init() {
        personalRespository.getFeedbackInfo("app").subscribe(
            Consumer {
                val vo = OpinionFeedbackVo()
                val list = arrayListOf<OpinionFeedbackTypeVo>()
                // Categories keep the server's order; an empty category list still posts a vo with
                // no types.
                it.feedback_category_info.forEach {
                    list.add(OpinionFeedbackTypeVo().apply {
                        fromDto(it)
                    })
                }
                vo.feedbackTypeList.addAll(list)
                feedbackLiveData.postValue(vo)

            },
            Consumer {
                // On failure only a toast is shown, and feedbackLiveData gets no value.
                ToastUtils.throwableHandler(it)
            }).run {
            disposables.add(this)
        }

    }

    /**
     * 提交意见反馈
     */
    fun commitOpinionFeedback(
        feedbackCategory: String = "1",
        text: String = "",
        email: String = "",
        photos: List<Photo> = arrayListOf()
    ) {
        // Success posts true; failure posts false before the error dialog, so observers hear about
        // both outcomes.
        personalRespository.opinionFeedback(feedbackCategory, text, email, photos).subscribe(
            Action {
                commitFeedbackLiveData.postValue(true)
            },
            Consumer {
                commitFeedbackLiveData.postValue(false)
                DialogUtils.throwableHandler(it)
            }).run {
            disposables.add(this)
        }
    }
}
