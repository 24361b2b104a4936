/*
 * Keeps the personal screen's user info and document mark stats in two LiveData fields, filled
 * from a repository and from bus login/logout events. The init subscriptions and the network calls
 * all add to the shared disposables, which onCleared clears after removing both bus observables.
 * loadUserInfo reads stored data only, while getUserInfo and getDocMarkStat fetch remotely.
 */
package com.melvilor.app.business.main.personal

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.blankj.utilcode.util.LogUtils
import com.melvilor.app.common.component.rx.CompositeDisposableComponent
import com.melvilor.app.common.utils.RxBus
import com.melvilor.app.core.view.dialog.DialogUtils
import com.melvilor.app.remote.bean.UserInfoDto

class PersonalViewModel(private val personalRespository: PersonalRespository) :
    ViewModel(), CompositeDisposableComponent {

    /**
     * A login event carries the UserInfoDto, which is posted unchanged to userInfoLiveData.
     */
    private val loginSuccessObservable =
        RxBus.get().toObservable(
            "RX_LOGIN_SUCCESS",
            UserInfoDto::class.java
        )

    /**
     * A logout event's payload is ignored; it resets both user info and stats to null.
     */
    private val logoutSuccessObservable =
        RxBus.get().toObservable(
            "RX_LOGOUT_SUCCESS",
            Any::class.java
        )
    val userInfoLiveData = MutableLiveData<UserInfoDto>()
    val docMarkStatLiveData = MutableLiveData<DocMarkStatVo>()


    init {
        disposables.add(loginSuccessObservable.subscribe {
            userInfoLiveData.postValue(it)
        })
        disposables.add(logoutSuccessObservable.subscribe {
            userInfoLiveData.postValue(null)
            //清除成绩
            docMarkStatLiveData.postValue(null)
        })
    }

    override fun onCleared() {
        super.onCleared()
        // Each observable is removed under the same key it was obtained with in its field
        // initializer.
        RxBus.get().removeObservable("RX_LOGIN_SUCCESS", loginSuccessObservable)
        RxBus.get().removeObservable("RX_LOGOUT_SUCCESS", logoutSuccessObservable)
        disposables.clear()
    }


    fun loadUserInfo() {
        val jwt = personalRespository.loadAccessToken()
        LogUtils.i("jwt present: ${jwt.isNotEmpty()}")
        // An empty token counts as logged out, so both LiveData fields are reset exactly as on a
        // logout event.
        if (jwt.isNotEmpty()) {
            val userInfo = personalRespository.loadUserInfo()
            userInfoLiveData.postValue(userInfo)
        } else {
            userInfoLiveData.postValue(null)
            //清除成绩
            docMarkStatLiveData.postValue(null)
        }
    }

    fun getUserInfo() {
        disposables.add(personalRespository.getUserInfo().subscribe({
            // The user is stored before being posted, so a later loadUserInfo returns this same
            // user.
            personalRespository.storageUserInfo(it.user_info)
            userInfoLiveData.postValue(it.user_info)
        }, {
            LogUtils.w(it.message)
        }))
    }

    fun getDocMarkStat() {
        disposables.add(personalRespository.getDocMarkStat().subscribe({
            // A fresh vo is built per response; errors go to DialogUtils here, whereas getUserInfo
            // only logs them.
            val docMarkStatVo = DocMarkStatVo()
            docMarkStatVo.fromDto(it)
            docMarkStatLiveData.postValue(docMarkStatVo)
        }, {
           DialogUtils.throwableHandler(it)
        }))

    }


}
