package com.melvilor.app.business.main.personal.setting

import com.alibaba.android.arouter.facade.annotation.Route
import com.melvilor.app.core.AppConstants
import android.os.Bundle
import com.melvilor.app.R
import me.yokeyword.fragmentation.SupportActivity

@Route(path = AppConstants.SETTING_ACTIVITY)
class SettingActivity : SupportActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        // Makes SettingFragment the root fragment in frame_main; fragments it starts stack above
        // it. A recreated activity keeps the stack that its fragment manager restored.
        if (savedInstanceState == null) loadRootFragment(R.id.frame_main, SettingFragment())
    }
}
