/*
 * Collects the phone number to unbind. The "get code" button is enabled only while the input holds
 * exactly 11 characters. Every text change re-runs that check. Pressing the button reads the
 * current text, stores it in a new PhoneCodeUnbindFragment and replaces this screen with it. The
 * button's starting state comes from the layout, because the check runs only after the text
 * changes.
 */
package com.melvilor.app.business.main.personal.bind

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.melvilor.app.R
import me.yokeyword.fragmentation.SupportFragment

class PhoneUnbindFragment : SupportFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_phone_unbind, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            requireActivity().onBackPressed()
        }
        requireView().findViewById<Button>(R.id.btn_get_verification_code).setOnClickListener {
            val phone: String =
                requireView().findViewById<EditText>(R.id.input_phone).text.toString()
            // startWithPop removes this fragment, so going back from the code screen does not
            // return here.
            startWithPop(PhoneCodeUnbindFragment().also {
                it.phone = phone
            })
        }
        requireView().findViewById<ImageView>(R.id.btn_clean_phone).setOnClickListener {
            // Clearing the text fires onTextChanged, which disables the button again.
            requireView().findViewById<EditText>(R.id.input_phone).text.clear()
        }
        requireView().findViewById<EditText>(R.id.input_phone).addTextChangedListener(object:
        TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // This runs on every edit, including paste and clear, so the button state always
                // follows the current text.
                canGetVerificationCode()
            }


            override fun afterTextChanged(s: Editable?) {

            }

        })
    }

    private fun canGetVerificationCode() {
        requireView().findViewById<Button>(R.id.btn_get_verification_code).isEnabled =
            isPhoneStr(requireView().findViewById<EditText>(R.id.input_phone).text.toString())
    }

    private fun isPhoneStr(phoneStr: String): Boolean {

        // Only the length is checked. Any 11-character text returns true, and 10 or 12 characters
        // return false.
        return phoneStr.length == 11

    }
}
