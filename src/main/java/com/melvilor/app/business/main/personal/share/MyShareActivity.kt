package com.melvilor.app.business.main.personal.share

import com.alibaba.android.arouter.facade.annotation.Route
import com.melvilor.app.core.AppConstants
import android.os.Bundle
import com.melvilor.app.R
import me.yokeyword.fragmentation.SupportActivity

@Route(path = AppConstants.MY_SHARE_ACTIVITY)
class MyShareActivity : SupportActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_share)
        // Hosts MyShareFragment as the root fragment of the stack in frame_main; a recreated
        // activity keeps the one that its fragment manager restored.
        if (savedInstanceState == null) loadRootFragment(R.id.frame_main, MyShareFragment())
    }
}
