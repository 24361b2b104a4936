/*
 * Shows the user agreement as HTML inside a WebView, loaded through a LoginViewModel that is
 * shared with the hosting activity. On first lazy init it wires the back button, subscribes to the
 * agreement LiveData, then requests the text; every emission reloads the WebView with the new
 * content. A back press pops this fragment.
 */
package com.melvilor.app.business.main.personal.login.useragreement

import com.alibaba.android.arouter.facade.annotation.Route
import com.melvilor.app.core.AppConstants
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import com.melvilor.app.R
import com.melvilor.app.business.main.personal.login.LoginViewModel
import me.yokeyword.fragmentation.SupportFragment
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

@Route(path = AppConstants.USER_AGREEMENT_FRAGMENT)
open class UserAgreementFragment : SupportFragment() {

    private val loginViewModel: LoginViewModel by sharedViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_user_agreement, container, false)

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        view!!.findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            activity!!.onBackPressed()
        }

        // The subscription comes before getUserAgreement is called, so the result is not missed.
        loginViewModel.getUserAgreementLiveData.observe(this) {
            view!!.findViewById<WebView>(R.id.tv_content).loadDataWithBaseURL(
                null,
                it.content,
                "text/html",
                "utf-8",
                null
            )
        }
        loginViewModel.getUserAgreement()
    }

    override fun onBackPressedSupport(): Boolean {
        pop()
        // Returning true marks the back press as consumed.
        return true
    }
}
