package com.melvilor.app.business.main.personal.contact

import com.alibaba.android.arouter.facade.annotation.Route
import com.melvilor.app.core.AppConstants
import android.os.Bundle
import com.melvilor.app.R
import kotlinx.android.synthetic.main.activity_contact.*
import me.yokeyword.fragmentation.SupportActivity

@Route(path = AppConstants.CONTACT_ACTIVITY)
class ContactActivity : SupportActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact)

        // ContactFragment becomes the root of this activity's fragment stack, hosted in the
        // frame_main container. A recreated activity keeps the one that its fragment manager restored.
        if (savedInstanceState == null) loadRootFragment(frame_main.id, ContactFragment())
    }
}
