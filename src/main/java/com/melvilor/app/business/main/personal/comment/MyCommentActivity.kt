package com.melvilor.app.business.main.personal.comment

import com.alibaba.android.arouter.facade.annotation.Route
import com.melvilor.app.core.AppConstants
import android.os.Bundle
import android.widget.FrameLayout
import com.melvilor.app.R
import me.yokeyword.fragmentation.SupportActivity

@Route(path = AppConstants.MY_COMMENT_ACTIVITY)
class MyCommentActivity : SupportActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_comment)
        val frameMain = findViewById<FrameLayout>(R.id.frame_main)
        // The fragment is the root inside frame_main and holds the comment list; a recreated
        // activity keeps the one that its fragment manager restored.
        if (savedInstanceState == null) loadRootFragment(frameMain.id, MyCommentFragment())
    }

}
