package com.melvilor.app.business.main.personal.bind

import com.alibaba.android.arouter.facade.annotation.Route
import com.melvilor.app.core.AppConstants
import android.os.Bundle
import android.widget.FrameLayout

import com.melvilor.app.R

import me.yokeyword.fragmentation.SupportActivity

@Route(path = AppConstants.BIND_ACTIVITY)
class BindActivity : SupportActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind)
        val frameMain = findViewById<FrameLayout>(R.id.frame_main)
        // BindFragment becomes the root fragment inside frame_main of activity_bind; a recreated
        // activity keeps the stack that its fragment manager restored.
        if (savedInstanceState == null) loadRootFragment(frameMain.id, BindFragment())
    }
}
