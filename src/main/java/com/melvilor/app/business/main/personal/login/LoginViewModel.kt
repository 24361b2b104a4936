/*
 * Runs login for the personal section: it fetches the privacy policy and user agreement documents
 * and performs phone-code or WeChat logins through PersonalRespository. Each request subscribes to
 * a repository stream, posts its result to a LiveData with postValue, and adds its Disposable to
 * the shared disposables set, which onCleared empties. A successful login stores the jwt and user
 * info, posts RX_LOGIN_SUCCESS on RxBus, then sets loginStatusLiveData to true. A failure sets it
 * to false and shows the error in a dialog. logout overwrites the stored session and posts
 * RX_LOGOUT_SUCCESS.
 */
package com.melvilor.app.business.main.personal.login

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.melvilor.app.business.main.personal.PersonalRespository
import com.melvilor.app.common.component.rx.CompositeDisposableComponent
import com.melvilor.app.common.utils.RxBus
import com.melvilor.app.core.view.dialog.DialogUtils
import com.melvilor.app.core.view.toast.ToastUtils
import com.melvilor.app.remote.bean.ProtocolDocContentDto
import com.melvilor.app.remote.bean.UserInfoDto

import io.reactivex.disposables.Disposable

class LoginViewModel(
    private val personalRespository: PersonalRespository
) : ViewModel(), CompositeDisposableComponent {


    /**
     * The setter is private, so views can only observe this instance and never replace it.
     */
    var getPrivacyPolicyLiveData: MutableLiveData<ProtocolDocContentDto> = MutableLiveData()
        private set

    var getUserAgreementLiveData: MutableLiveData<ProtocolDocContentDto> = MutableLiveData()
        private set

    var loginStatusLiveData: MutableLiveData<Boolean> = MutableLiveData()
        private set

    /**
     * Shared state read by PhoneCodeLoginFragment when it requests the SMS code, so it must be set
     * before that screen loads.
     */
    var phone = ""

    override fun onCleared() {
        super.onCleared()
        // Clearing disposes in-flight requests, so their callbacks cannot post to LiveData after
        // the view model is gone.
        disposables.clear()
    }

    fun getPrivacyPolicy() {
        val disposable: Disposable = personalRespository.getPrivacyPolicy()
            .subscribe({ getPrivacyPolicyLiveData.postValue(it) },
                { ToastUtils.throwableHandler(it) })
        disposables.add(disposable)
    }

    fun getUserAgreement() {
        val disposable: Disposable = personalRespository.getUserAgreement()
            .subscribe(
                { getUserAgreementLiveData.postValue(it) },
                { ToastUtils.throwableHandler(it) }
            )
        disposables.add(disposable)
    }

    fun phoneCodeLogin(phone: String, code: String) {
        val disposable: Disposable = personalRespository.phoneCodeLogin(phone, code)
            .subscribe({
                // The token and user info are stored before the event and status are posted, so
                // any listener that reads the repository sees the new session.
                personalRespository.storageAccessToken(it.jwt)
                personalRespository.storageUserInfo(it.user_info)
                RxBus.get().postOfObservable("RX_LOGIN_SUCCESS", it.user_info)
                loginStatusLiveData.postValue(true)
            }, {
                // Posting false lets the screen dismiss its loading dialog and stay open.
                loginStatusLiveData.postValue(false)
                DialogUtils.throwableHandler(it)
            })
        disposables.add(disposable)
    }

    fun wechatLogin(code: String) {
        val disposable: Disposable = personalRespository.wechatLogin(code)
            .subscribe({
                personalRespository.storageAccessToken(it.jwt)
                personalRespository.storageUserInfo(it.user_info)
                RxBus.get().postOfObservable("RX_LOGIN_SUCCESS", it.user_info)
                loginStatusLiveData.postValue(true)
            }, {
                loginStatusLiveData.postValue(false)
                DialogUtils.throwableHandler(it)
            })
        disposables.add(disposable)
    }

    fun logout() {
        personalRespository.storageAccessToken("")
        // The user info is replaced with a default UserInfoDto rather than null.
        personalRespository.storageUserInfo(UserInfoDto())
        RxBus.get().postOfObservable("RX_LOGOUT_SUCCESS", Any())
    }
}
