package com.melvilor.app.business.main.personal.login

import com.alibaba.android.arouter.facade.annotation.Route
import com.melvilor.app.core.AppConstants
import android.os.Bundle
import android.widget.FrameLayout
import com.melvilor.app.R
import me.yokeyword.fragmentation.SupportActivity

@Route(path = AppConstants.LOGIN_ACTIVITY)
class LoginActivity : SupportActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        val frameMain = findViewById<FrameLayout>(R.id.frame_main)
        // LoginFragment is the root of this container, and the fragments it opens with start()
        // stack above it. A recreated activity keeps the stack that its fragment manager restored.
        if (savedInstanceState == null) loadRootFragment(frameMain.id, LoginFragment())
    }

}
