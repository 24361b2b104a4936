/*
 * Runs the code-entry step of binding a phone number. When Fragmentation first makes the fragment
 * visible, it requests a bind-type SMS code for `phone`. When the code field reports a complete
 * code, it sends that code and the phone to the shared BindViewModel. The result comes back
 * through bindPhoneLiveData: success closes the activity, and failure only shows a toast, so the
 * user can type the code again.
 */
package com.melvilor.app.business.main.personal.bind

import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.melvilor.app.R
import com.melvilor.app.business.main.personal.PersonalConstants
import com.melvilor.app.business.main.personal.smscode.SmsCodeFragment
import com.melvilor.app.business.main.personal.smscode.codeinput.CodeInputEditText
import com.melvilor.app.business.main.personal.smscode.codeinput.callback.CodeInputCallback
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

open class PhoneCodeBindFragment : SmsCodeFragment() {

    /**
     * It is scoped to the activity by sharedViewModel, so this fragment and the other bind screens
     * share one BindViewModel and its LiveData.
     */
    private val bindViewModel: BindViewModel by sharedViewModel()

    /**
     * Must be set before the fragment first shows, because onLazyInitView requests the code for
     * this value. It is kept in the arguments, so a recreated fragment still has it.
     */
    var phone: String
        get() = arguments?.getString("phone") ?: ""
        set(value) { arguments = (arguments ?: Bundle()).apply { putString("phone", value) } }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner ties the observer to this view. It is removed when the
        // view is destroyed and added again if the view is recreated.
        bindViewModel.bindPhoneLiveData.observe(viewLifecycleOwner) {
            if (it) {
                ToastUtils.showShort("绑定成功")
                // On success it finishes the whole activity rather than popping back to an earlier
                // bind screen.
                requireActivity().finish()
            } else {
                ToastUtils.showShort("绑定失败")
            }
        }
        // Opens the soft keyboard on the code field so the user can type at once.
        KeyboardUtils.showSoftInput(requireView().findViewById<CodeInputEditText>(R.id.input_verification_code))
        requireView().findViewById<CodeInputEditText>(R.id.input_verification_code)
            .setCodeInputListener(object : CodeInputCallback<CodeInputEditText> {
                override fun onInput(
                    curInput: CodeInputEditText?,
                    currentChar: Char?
                ) {
                }

                override fun onInputFinish(
                    curInput: CodeInputEditText?,
                    inputResult: String?
                ) {
                    // This runs only once the code field reports that the full code is entered, so
                    // it makes one bind request per completed code.
                    bindViewModel.bindPhone(phone, inputResult.toString())
                }


            })
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // Fragmentation calls onLazyInitView once, when the fragment first becomes visible, so the
        // code is not requested again when the view is recreated.
        smsCodeViewModel.getSmsCode(phone, PersonalConstants.PhoneCodeType.BIND_PHONE_CODE)
    }
}
