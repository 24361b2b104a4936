package com.melvilor.app.business.main.personal.feedback.opinion

import com.alibaba.android.arouter.facade.annotation.Route
import com.melvilor.app.core.AppConstants
import android.os.Bundle
import android.widget.FrameLayout
import com.melvilor.app.R
import me.yokeyword.fragmentation.SupportActivity

@Route(path = AppConstants.OPINION_FEEDBACK_ACTIVITY)
class OpinionFeedbackActivity:SupportActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_opinion_feedback)
        // The feedback fragment is the root of this screen, placed in the frame_main container; a
        // recreated activity keeps the one that its fragment manager restored.
        if (savedInstanceState == null) loadRootFragment(findViewById<FrameLayout>(R.id.frame_main).id, OpinionFeedbackFragment())
    }
}
