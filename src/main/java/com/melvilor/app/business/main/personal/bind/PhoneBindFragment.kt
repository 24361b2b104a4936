/*
 * Collects a phone number and hands it to PhoneCodeBindFragment for the verification step. Every
 * text change re-checks the input and enables the get-code button only while the field holds
 * exactly 11 characters. The clear button empties the field, which fires the watcher and disables
 * the button again. startWithPop replaces this screen with the code screen, so going back from
 * there skips this one.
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

class PhoneBindFragment : SupportFragment() {

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_phone_bind, container, false)
  }


  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)


    // 获取验证码: 展开下一个界面
    requireView().findViewById<Button>(R.id.btn_get_verification_code).setOnClickListener {
      val textView = requireView().findViewById<EditText>(R.id.input_phone)
      val phoneNumber = textView.text.toString()

      val fragment = PhoneCodeBindFragment().apply {
        // The typed text is passed unchanged; the button's enabled state is the only check it went
        // through.
        phone = phoneNumber
      }
      startWithPop(fragment)
    }


    // 返回链接
    requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
      activity!!.onBackPressed()
    }

    // 清楚输入的字符串
    requireView().findViewById<ImageView>(R.id.btn_clean_phone).setOnClickListener {
      val textView = requireView().findViewById<EditText>(R.id.input_phone)
      textView.text.clear()
    }

    // 输入文字的变化
    requireView().findViewById<EditText>(R.id.input_phone).addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) {
      }

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Only this callback is used, so the button state follows each edit as it happens.
        canGetVerificationCode()
      }
    })
  }


  /**
   * 检测按钮可点击状态
   */
  private fun canGetVerificationCode() {
    val buttonGet = requireView().findViewById<Button>(R.id.btn_get_verification_code)
    val textView = requireView().findViewById<EditText>(R.id.input_phone)
    val phone = textView.text.toString()

    buttonGet.isEnabled = isPhoneStr(phone)
  }

  private fun isPhoneStr(phoneStr: String): Boolean {
    // Only the length is checked: any 11 characters enable the button, while 10 or 12 do not, and
    // spaces or dashes count toward the total.
    return phoneStr.length == 11
  }
}
