/*
 * Runs the code-entry step of unbinding a phone number. It requests an unbind-type SMS code for
 * `phone` when first shown and sends the completed code to the shared BindViewModel. The answer
 * arrives on unbindPhoneLiveData. On success it pops the back stack down to and including
 * BindFragment and opens PhoneBindFragment, so the user can bind a new number. On failure it shows
 * a toast and stays here for another try.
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

open class PhoneCodeUnbindFragment : SmsCodeFragment() {

    /**
     * This is the same activity-scoped BindViewModel the bind screens use, so the unbind result is
     * posted to that shared instance.
     */
    private val bindViewModel: BindViewModel by sharedViewModel()

    /**
     * Set by PhoneUnbindFragment before this fragment is started; the code request in
     * onLazyInitView uses it. It is kept in the arguments, so a recreated fragment still has it.
     */
    var phone: String
        get() = arguments?.getString("phone") ?: ""
        set(value) { arguments = (arguments ?: Bundle()).apply { putString("phone", value) } }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViewModel.unbindPhoneLiveData.observe(viewLifecycleOwner) {
            if (it) {
                ToastUtils.showShort("解绑成功")
                // The last argument, true, also pops BindFragment itself. Back from
                // PhoneBindFragment then skips BindFragment and the unbind screens.
                startWithPopTo(PhoneBindFragment(), BindFragment::class.java, true)
            } else {
                ToastUtils.showShort("解绑失败")
            }
        }
        // Focuses the code field by showing the soft keyboard as the screen opens.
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
                    // This is called only after the code field reports a finished code, pairing it
                    // with the phone from the arguments.
                    bindViewModel.unbindPhone(phone, inputResult.toString())
                }


            })
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // Fragmentation runs this once, on first visibility, so one unbind code is requested per
        // fragment instance.
        smsCodeViewModel.getSmsCode(phone, PersonalConstants.PhoneCodeType.UNBIND_PHONE_CODE)
    }
}
