/*
 * Requests an SMS verification code through PersonalRespository and runs a 60-second resend
 * countdown, publishing both through LiveData. Callers first use getSmsCode(phone, type), which
 * stores the phone and type and then dispatches on the type; the one-argument overload can resend
 * later with the stored values. Each request posts 0, then 1 on success, which also starts the
 * countdown, or -1 on failure, with the error passed to DialogUtils. All subscriptions share the
 * disposables container, which is cleared in onCleared.
 */
package com.melvilor.app.business.main.personal.smscode

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.LogUtils
import com.melvilor.app.business.main.personal.PersonalConstants
import com.melvilor.app.business.main.personal.PersonalRespository
import com.melvilor.app.common.component.rx.CompositeDisposableComponent
import com.melvilor.app.core.view.dialog.DialogUtils
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * @ClassName SmsCodeViewModel
 */
class SmsCodeViewModel(private val personalRespository: PersonalRespository) : ViewModel(),
    CompositeDisposableComponent {
    /**
     * 验证码倒计时60秒
     */
    private val VERIFICATION_CODE_COUNTDOWN_TIME = 60L

    /**
     * 手机号
     */
    var phone: String = ""
        /**
         * Only getSmsCode(phone, type) changes this value; the fragment reads it for its hint
         * text.
         */
        private set

    /**
     * 验证码类型
     */
    var phoneCodeType: PersonalConstants.PhoneCodeType = PersonalConstants.PhoneCodeType.LOGIN_PHONE_CODE
        private set

    /**
     * 发送验证码事件可观察对象。
     * 1：发送成功，-1：发送失败，
     * 0：发送中。
     */
    var getSmsCodeSendLiveData = MutableLiveData<Int>()
        private set

    /**
     * 验证码倒计时可观察对象。
     */
    var getSmsCodeCountdownLiveData = MutableLiveData<Long>()
        private set

    private var smsCodeCountdownDisposable: Disposable? = null

    /**
     * Disposes any pending request and running countdown when the view model is discarded.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    /**
     * The phone and type are stored before dispatch, so later resends through getSmsCode() use the
     * same values.
     */
    fun getSmsCode(phone: String, type: PersonalConstants.PhoneCodeType = PersonalConstants.PhoneCodeType.LOGIN_PHONE_CODE) {
        this.phone = phone
        this.phoneCodeType = type

        getSmsCode(type)
    }


    /**
     * With no argument, the stored type is used. Any type not listed here sends no request and
     * posts nothing.
     */
    fun getSmsCode(type: PersonalConstants.PhoneCodeType = phoneCodeType) {
        when (type) {
            PersonalConstants.PhoneCodeType.LOGIN_PHONE_CODE -> {
                getLoginPhoneCode()
            }
            PersonalConstants.PhoneCodeType.BIND_PHONE_CODE -> {
                getBindPhoneCode()
            }
            PersonalConstants.PhoneCodeType.UNBIND_PHONE_CODE -> {
                getUnbindPhoneCode()
            }
            else -> {}
        }
    }


    /**
     * 发送验证码
     */
    private fun getLoginPhoneCode() {
        // 加载中
        getSmsCodeSendLiveData.postValue(0)

        // 发送验证码请求
        disposables.add(personalRespository.getLoginPhoneCode(phone).subscribe({
            // The countdown starts only on success. After a failure the countdown is not
            // restarted, so the resend button keeps its current state.
            getSmsCodeSendLiveData.postValue(1)
            getSmsCodeCountdown()
        }, {
            getSmsCodeSendLiveData.postValue(-1)
            DialogUtils.throwableHandler(it)
        }))
    }

    /**
     * 发送绑定手机号验证码
     */
    private fun getBindPhoneCode() {
        // 加载中
        getSmsCodeSendLiveData.postValue(0)

        disposables.add(personalRespository.getBindPhoneCode(phone).subscribe({
            getSmsCodeSendLiveData.postValue(1)
            getSmsCodeCountdown()
        }, {
            getSmsCodeSendLiveData.postValue(-1)
            DialogUtils.throwableHandler(it)
        }))
    }

    /**
     * 发送解绑手机号验证码
     */
    private fun getUnbindPhoneCode() {
        // 加载中
        getSmsCodeSendLiveData.postValue(0)

        disposables.add(personalRespository.getUnbindPhoneCode(phone).subscribe({
            getSmsCodeSendLiveData.postValue(1)
            getSmsCodeCountdown()
        }, {
            getSmsCodeSendLiveData.postValue(-1)
            DialogUtils.throwableHandler(it)
        }))
    }

    /**
     * 获取验证码倒计时
     */
    private fun getSmsCodeCountdown() {
        // Disposing the previous countdown makes a resend restart from 60, instead of two timers
        // posting values alternately.
        smsCodeCountdownDisposable?.dispose()
        smsCodeCountdownDisposable =
            personalRespository.getSmsCodeCountdown(
                VERIFICATION_CODE_COUNTDOWN_TIME,
                TimeUnit.SECONDS
            ).subscribe({
                // Each emitted value is subtracted from 60, so an emission of 5 posts 55 seconds
                // remaining.
                getSmsCodeCountdownLiveData.postValue(VERIFICATION_CODE_COUNTDOWN_TIME - it)
            }, {
                LogUtils.w(it)
            }, {
                // Posting 0 on completion tells the fragment to re-enable the resend button.
                getSmsCodeCountdownLiveData.postValue(0L)
            })

        // Adding the countdown to the shared container lets onCleared stop a countdown that is
        // still running.
        disposables.add(smsCodeCountdownDisposable!!)
    }
}
