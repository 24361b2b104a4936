/*
 * Shows which WeChat account the user has bound, and lets them go back. The name comes from a bind
 * view model shared with the host activity. The back button hands off to the activity's back
 * handling, and a back press that reaches this fragment pops it.
 */
package com.melvilor.app.business.main.personal.bind

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.melvilor.app.R

import me.yokeyword.fragmentation.SupportFragment

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class WechatBindInfoFragment : SupportFragment() {
    private val bindViewModel: BindViewModel by sharedViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_wechat_bind_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The name is read once here and not observed, so later changes to the live data leave the
        // text as it was.
        this.view!!.findViewById<TextView>(R.id.tv_bind_wechat).text = "已绑定微信: ${bindViewModel.userBindInfoLiveData.value?.wechat_name}"
        this.view!!.findViewById<ImageView>(R.id.btn_back).setOnClickListener { activity!!.onBackPressed() }
    }

    override fun onBackPressedSupport(): Boolean {
        // Returning true marks the back press as handled, so it goes no further than this pop.
        pop()
        return true
    }
}
