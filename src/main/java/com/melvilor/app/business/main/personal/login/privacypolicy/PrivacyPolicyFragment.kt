/*
 * Shows the privacy policy as HTML inside a WebView, loaded through a LoginViewModel that is
 * shared with the hosting activity. On first lazy init it wires the back button, subscribes to the
 * policy LiveData, then asks the view model to load; each emitted value reloads the WebView. A
 * back press pops this fragment.
 */
package com.melvilor.app.business.main.personal.login.privacypolicy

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

@Route(path = AppConstants.PRIVACY_POLICY_FRAGMENT)
open class PrivacyPolicyFragment : SupportFragment() {

    private val loginViewModel: LoginViewModel by sharedViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_privacy_policy, container, false)

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        view!!.findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            activity!!.onBackPressed()
        }

        // The observer is registered before getPrivacyPolicy is called, so the loaded value
        // reaches it.
        loginViewModel.getPrivacyPolicyLiveData.observe(this) {
            view!!.findViewById<WebView>(R.id.tv_content).loadDataWithBaseURL(
                null,
                it.content,
                "text/html",
                "utf-8",
                null
            )
        }
        loginViewModel.getPrivacyPolicy()
    }

    override fun onBackPressedSupport(): Boolean {
        pop()
        // Returning true reports the back press as handled.
        return true
    }
}
