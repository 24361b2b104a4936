/*
 * Runs the login screen, which offers login by phone number or by WeChat. A tap on the
 * verification-code button stores the typed phone in the LoginViewModel and pushes
 * PhoneCodeLoginFragment. A successful WeChat response from WechatViewModel passes its code to
 * LoginViewModel.wechatLogin and shows a loading dialog. LoginViewModel's status LiveData then
 * closes that dialog and, on success, finishes the hosting activity. The agreement checkbox gates
 * both routes: the verification button stays disabled and WeChat taps are ignored until it is
 * checked.
 */
package com.melvilor.app.business.main.personal.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.melvilor.app.R
import com.melvilor.app.business.wechat.WechatViewModel
import com.melvilor.app.common.ui.dialog.BaseDialogFragment
import com.melvilor.app.core.view.CheckedView
import com.melvilor.app.core.view.dialog.DialogUtils
import com.melvilor.app.core.view.dialog.loading.LoadingDialogComponent
import com.lijiankun24.shadowlayout.ShadowLayout
import com.tencent.mm.opensdk.modelbase.BaseResp
import me.yokeyword.fragmentation.SupportFragment
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class LoginFragment : SupportFragment(), LoadingDialogComponent {
    /**
     * The loading dialog is shown when a WeChat code is sent for login and dismissed when any
     * login status arrives.
     */
    override var loadingDialog: BaseDialogFragment = DialogUtils.loginLoadingDialog
    /**
     * Koin's sharedViewModel takes the instance from the hosting activity, so fragments started in
     * the same activity can use the same LoginViewModel and its phone field.
     */
    private val loginViewModel by sharedViewModel<LoginViewModel>()
    /**
     * Koin's viewModel scopes this instance to this fragment alone.
     */
    private val wechatViewModel by viewModel<WechatViewModel>()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every status value dismisses the dialog, but only true finishes the activity; false
        // leaves the screen open so the user can try again.
        loginViewModel.loginStatusLiveData.observe(viewLifecycleOwner, Observer {
            dismissLoadingDialog()
            if (it) {
                activity!!.finish()
            }
        })
        wechatViewModel.wechatLoginLiveData.observe(viewLifecycleOwner, Observer {
            // WeChat response codes: 0 ok, -2 user cancelled, -4 auth denied
            when (it.errorCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    LogUtils.d("Wechat Code: ${it.code}")
                    // The dialog is shown after the request is started. Only ERR_OK reaches the
                    // login call; every other code shows a toast and leaves the screen unchanged.
                    loginViewModel.wechatLogin(it.code!!)
                    showLoadingDialog(childFragmentManager, "WECHAR_LOGIN")
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    ToastUtils.showShort("取消微信登录")
                }
                BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                    ToastUtils.showShort("拒绝微信登录")
                }
                else -> {
                    ToastUtils.showShort("微信登录错误")
                }
            }
        })
        requireView().findViewById<ImageView>(R.id.btn_close).setOnClickListener {
            activity!!.finish()
        }
        requireView().findViewById<ImageView>(R.id.btn_clean_phone).setOnClickListener {
            requireView().findViewById<EditText>(R.id.input_phone).text.clear()
        }
        requireView().findViewById<Button>(R.id.btn_get_verification_code).setOnClickListener {
            KeyboardUtils.hideSoftInput(activity!!)
            // The phone is copied into the activity-scoped view model before the next fragment is
            // pushed, so the value is in place when that fragment opens.
            loginViewModel.phone = requireView().findViewById<EditText>(R.id.input_phone).text.toString()
            start(PhoneCodeLoginFragment())
        }

        requireView().findViewById<TextView>(R.id.btn_user_agreement).setOnClickListener {
            val userAgreementFragment = ARouter.getInstance().build("/personal/UserAgreementFragment").greenChannel().navigation() as SupportFragment
            start(userAgreementFragment)
        }

        requireView().findViewById<TextView>(R.id.btn_privacy_policy).setOnClickListener {
            val privacyPolicyFragment = ARouter.getInstance().build("/personal/PrivacyPolicyFragment").greenChannel().navigation() as SupportFragment
            start(privacyPolicyFragment)
        }

        requireView().findViewById<ImageView>(R.id.btn_wechat_login).setOnClickListener {
            // While the agreement box is unchecked, a tap here does nothing and no WeChat request
            // is made.
            if (requireView().findViewById<CheckedView>(R.id.cb_agreed).isChecked) {
                wechatViewModel.wechatLogin()
            }
        }
        requireView().findViewById<EditText>(R.id.input_phone).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The button state is recomputed on every edit, so adding or removing one
                // character can enable or disable it.
                canGetVerificationCode()
            }
        })
        // Toggling the box also re-runs the button check. The agreement hint panel is hidden while
        // the box is checked and shown again when it is unchecked.
        requireView().findViewById<CheckedView>(R.id.cb_agreed).addOnCheckedChangeListener { _, isChecked ->
            canGetVerificationCode()
            if (isChecked) {
                requireView().findViewById<ShadowLayout>(R.id.p_agreement_suggests).visibility = View.GONE
            } else {
                requireView().findViewById<ShadowLayout>(R.id.p_agreement_suggests).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Nothing calls this when the view is created, so the button keeps its layout state until the
     * first edit or checkbox change. For example, a checked box with 11 characters enables it,
     * while 10 characters or an unchecked box disables it.
     */
    private fun canGetVerificationCode() {
        requireView().findViewById<Button>(R.id.btn_get_verification_code).isEnabled =
                run {
                    if (requireView().findViewById<CheckedView>(R.id.cb_agreed).isChecked) {
                        val currentPhoneStr = requireView().findViewById<EditText>(R.id.input_phone).text.toString()
                        isPhoneStr(currentPhoneStr)
                    } else {
                        false
                    }
                }
    }

    /**
     * Only the length is tested, so any 11 characters pass, whether or not they are digits.
     */
    private fun isPhoneStr(phoneStr: String): Boolean {
        return phoneStr.length == 11
    }
}
