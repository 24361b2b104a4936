/*
 * Exposes the account-binding calls of PersonalRespository to screens as LiveData. Each public
 * method subscribes to one repository call, posts the outcome to its own LiveData field and adds
 * the subscription to disposables, which onCleared clears. The bind and unbind methods post true
 * on success and false on error before passing the throwable to DialogUtils, so observers get an
 * outcome either way. The info query posts only on success and reports errors through ToastUtils
 * instead.
 */
package com.melvilor.app.business.main.personal.bind

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.melvilor.app.business.main.personal.PersonalRespository
import com.melvilor.app.common.component.livedata.BusMutableLiveData
import com.melvilor.app.common.component.rx.CompositeDisposableComponent
import com.melvilor.app.core.view.dialog.DialogUtils
import com.melvilor.app.core.view.toast.ToastUtils

class BindViewModel(private val personalRespository: PersonalRespository) : ViewModel(),
    CompositeDisposableComponent {

  override fun onCleared() {
    super.onCleared()
    // Clearing drops every subscription added below, so no callback posts into a ViewModel that
    // has been discarded.
    disposables.clear()
  }

  val userBindInfoLiveData = MutableLiveData<UserBindInfoVo>()

  fun getUserBindInfo() {
    personalRespository.getUserBindInfo()
        .subscribe(
            {
              // The repository result is copied into a UserBindInfoVo through fromDto before being
              // posted.
              val userBindInfoVo = UserBindInfoVo().apply { fromDto(it) }
              userBindInfoLiveData.postValue(userBindInfoVo)
            },
            {
              ToastUtils.throwableHandler(it)
            }
        )
        .run { disposables.add(this) }
  }

  val bindPhoneLiveData = BusMutableLiveData<Boolean>()

  fun bindPhone(phoneNumber: String, code: String) {
    personalRespository.bindPhone(phoneNumber, code)
        .subscribe(
            {
              bindPhoneLiveData.postValue(true)
            },
            {
              // False is posted before the error dialog so an observer can tell a failed request
              // from one that is still pending.
              bindPhoneLiveData.postValue(false)
              DialogUtils.throwableHandler(it)
            }
        )
        .run { disposables.add(this) }
  }


  val unbindPhoneLiveData = BusMutableLiveData<Boolean>()
  fun unbindPhone(phoneNumber: String, code: String) {
    personalRespository.unbindPhone(phoneNumber, code)
        .subscribe(
            {
              unbindPhoneLiveData.postValue(true)
            },
            {
              unbindPhoneLiveData.postValue(false)
              DialogUtils.throwableHandler(it)
            }
        )
        .run { disposables.add(this) }
  }


  val bindWechatLiveData = BusMutableLiveData<Boolean>()

  fun bindWechat(code: String) {
    personalRespository.bindWechat(code)
        .subscribe(
            {
              bindWechatLiveData.postValue(true)
            },
            {
              bindWechatLiveData.postValue(false)
              DialogUtils.throwableHandler(it)
            }
        )
        .run { disposables.add(this) }
  }

  val unbindWechatLiveData = BusMutableLiveData<Boolean>()

  fun unbindWechat(code: String) {
    personalRespository.unbindWechat(code)
        .subscribe(
            {
              unbindWechatLiveData.postValue(true)
            },
            {
              unbindWechatLiveData.postValue(false)
              DialogUtils.throwableHandler(it)
            }
        )
        .run { disposables.add(this) }
  }
}
