/*
 * Shows the currently bound phone number and leads on to unbinding it. Koin's sharedViewModel
 * gives it the same BindViewModel as its host activity, so it reads bind info that another screen
 * loaded.
 */
package com.melvilor.app.business.main.personal.bind

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.melvilor.app.R

import me.yokeyword.fragmentation.SupportFragment

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class PhoneBindInfoFragment : SupportFragment() {
  private val bindViewModel: BindViewModel by sharedViewModel()

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_phone_bind_info, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // The text below reads the LiveData's current value once and does not observe it, so a later
    // update does not refresh it.
    super.onViewCreated(view, savedInstanceState)

    //绑定 手机号码
    requireView().findViewById<TextView>(R.id.tv_bind_phone).text =
        "已绑定手机号码: ${bindViewModel.userBindInfoLiveData.value?.phone_name}"


    //解绑 手机号码
    requireView().findViewById<Button>(R.id.btn_changed_phone).setOnClickListener {
      start(PhoneUnbindFragment())
    }


    // 返回链接
    requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
      activity!!.onBackPressed()
    }
  }

  override fun onBackPressedSupport(): Boolean {
    // Popping and returning true consumes back here, so the activity does not handle it as well.
    pop()
    return true
  }
}
