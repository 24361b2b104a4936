/*
 * Handles the screen where the user enters the SMS verification code during login, building on
 * SmsCodeFragment and sharing LoginViewModel with its host activity. On lazy initialization it
 * requests a login SMS code for the phone held in LoginViewModel. When the code input reports that
 * entry is complete, it starts phoneCodeLogin and shows the login loading dialog. The
 * loginStatusLiveData observer dismisses that dialog on either outcome and finishes the activity
 * only on success.
 */
package com.melvilor.app.business.main.personal.login

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer

import com.blankj.utilcode.util.KeyboardUtils
import com.melvilor.app.R
import com.melvilor.app.business.main.personal.PersonalConstants
import com.melvilor.app.business.main.personal.smscode.SmsCodeFragment
import com.melvilor.app.business.main.personal.smscode.codeinput.CodeInputEditText
import com.melvilor.app.business.main.personal.smscode.codeinput.callback.CodeInputCallback
import com.melvilor.app.common.ui.dialog.BaseDialogFragment
import com.melvilor.app.core.view.dialog.DialogUtils
import com.melvilor.app.core.view.dialog.loading.LoadingDialogComponent

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class PhoneCodeLoginFragment : SmsCodeFragment(), LoadingDialogComponent {

    override var loadingDialog: BaseDialogFragment = DialogUtils.loginLoadingDialog

    /**
     * sharedViewModel returns the activity-scoped instance, so the phone set on an earlier screen
     * and the login status are shared here.
     */
    private val loginViewModel: LoginViewModel by sharedViewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loginViewModel.loginStatusLiveData.observe(viewLifecycleOwner, Observer {
            // The dialog is dismissed for both true and false, matching the one shown when entry
            // finishes.
            dismissLoadingDialog()
            // Close the login screen once login has succeeded
            if (it) activity!!.finish()
        })
        KeyboardUtils.showSoftInput(requireView().findViewById<CodeInputEditText>(R.id.input_verification_code))
        requireView().findViewById<CodeInputEditText>(R.id.input_verification_code).setCodeInputListener(object : CodeInputCallback<CodeInputEditText> {
            override fun onInput(ci: CodeInputEditText?, currentChar: Char?) {
            }

            override fun onInputFinish(ci: CodeInputEditText?, inputResult: String?) {
                loginViewModel.phoneCodeLogin(smsCodeViewModel.phone, inputResult.toString())
                // The dialog is shown after the request starts and is closed by the
                // loginStatusLiveData observer above.
                showLoadingDialog(childFragmentManager)
            }
        })
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // Runs on lazy initialization rather than in onViewCreated, so the SMS code is requested
        // once the fragment is first shown.
        smsCodeViewModel.getSmsCode(loginViewModel.phone, PersonalConstants.PhoneCodeType.LOGIN_PHONE_CODE)
    }
}
