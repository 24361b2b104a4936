package com.melvilor.app.business.main.personal.contact

import android.os.Bundle
import com.melvilor.app.R
import kotlinx.android.synthetic.main.activity_contact.*
import me.yokeyword.fragmentation.SupportActivity

class ContactActivity : SupportActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact)

        // ContactFragment becomes the root of this activity's fragment stack, hosted in the
        // frame_main container.
        loadRootFragment(frame_main.id, ContactFragment())
    }
}
