/*
 * Shows either the user agreement page or the privacy policy page full-screen, picked by the
 * "type" string extra that the startup dialog sends through the router path below. Both pages are
 * subclasses whose back handling closes the whole activity instead of popping the fragment.
 */
package com.melvilor.app.business.startup

import android.os.Bundle
import android.widget.FrameLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.melvilor.app.R
import com.melvilor.app.business.main.personal.login.privacypolicy.PrivacyPolicyFragment
import com.melvilor.app.business.main.personal.login.useragreement.UserAgreementFragment

import me.yokeyword.fragmentation.SupportActivity

@Route(path = "/main/AGREEMENT_POLICY_ACTIVITY")
class AgreementPolicyActivity : SupportActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_agreement_policy)
        // A missing extra falls back to the agreement page. Any value other than "agreement", such
        // as "policy", selects the policy page.
        var type = intent.getStringExtra("type")
        if (null == type){
            type = "agreement"
        }

        // A recreated activity keeps the page that its fragment manager restored.
        if ("agreement" == type){
            if (savedInstanceState == null) loadRootFragment(findViewById<FrameLayout>(R.id.frame_main).id, AgreementFragment())
        }else{
            if (savedInstanceState == null) loadRootFragment(findViewById<FrameLayout>(R.id.frame_main).id, PolicyFragment())
        }
    }

    class AgreementFragment : UserAgreementFragment(){
        override fun onBackPressedSupport(): Boolean {
            activity!!.finish()
            return true
        }
    }

    class PolicyFragment : PrivacyPolicyFragment(){
        override fun onBackPressedSupport(): Boolean {
            activity!!.finish()
            return true
        }
    }
}
