/*
 * Shows the SMS verification code screen and keeps it in step with SmsCodeViewModel. Once the view
 * exists, it observes two LiveData streams: the send result, which triggers a toast, and the
 * countdown, which updates the hint text and enables the resend button only when the value reaches
 * 0. Tapping resend calls the view model's no-argument getSmsCode(), so a phone number and code
 * type must already have been stored by an earlier getSmsCode(phone, type) call. Both the
 * on-screen back button and system back pop this fragment.
 */
package com.melvilor.app.business.main.personal.smscode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ToastUtils
import com.melvilor.app.R
import me.yokeyword.fragmentation.SupportFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * @ClassName SmsCodeFragment
 */
open class SmsCodeFragment : SupportFragment() {
    /**
     * Protected and obtained through Koin, so subclasses work with the same view model instance.
     */
    protected val smsCodeViewModel: SmsCodeViewModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sms_code, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /////////////////////////// 页面数据LiveData的监听处理 ///////////////////////////////////////
        // 监听获取验证码和发送验证码事件
        smsCodeViewModel.getSmsCodeSendLiveData.observe(viewLifecycleOwner, Observer {
            // A value of 0 means the request is still in progress and produces no toast.
            when (it) {
                1 -> ToastUtils.showShort("验证码发送成功")
                -1 -> ToastUtils.showShort("验证码发送失败")
            }
        })
        // 监听验证码倒计时
        smsCodeViewModel.getSmsCodeCountdownLiveData.observe(viewLifecycleOwner, Observer {
            // 0L is posted when the countdown completes; any other value is the number of seconds
            // left.
            if (it == 0L) {
                requireView().findViewById<TextView>(R.id.btn_again_get).isEnabled = true
                requireView().findViewById<TextView>(R.id.tv_verification_code_countdown).text =
                    "已发送至手机${smsCodeViewModel.phone} "
            } else {
                requireView().findViewById<TextView>(R.id.btn_again_get).isEnabled = false
                requireView().findViewById<TextView>(R.id.tv_verification_code_countdown).text =
                    "已发送至手机${smsCodeViewModel.phone} (${it})秒后"
            }
        })

        /////////////////////////// 页面交互事件监听处理 /////////////////////////////////////////////
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            activity!!.onBackPressed()
        }

        requireView().findViewById<TextView>(R.id.btn_again_get).setOnClickListener {
            // This reuses the phone number and code type stored in the view model.
            smsCodeViewModel.getSmsCode()
        }
    }

    /**
     * Returning true marks the back event as handled after this fragment pops itself.
     */
    override fun onBackPressedSupport(): Boolean {
        pop()
        return true
    }
}
