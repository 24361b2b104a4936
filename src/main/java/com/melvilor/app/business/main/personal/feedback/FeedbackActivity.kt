package com.melvilor.app.business.main.personal.feedback

import com.alibaba.android.arouter.facade.annotation.Route
import com.melvilor.app.core.AppConstants
import android.os.Bundle

import com.melvilor.app.R

import kotlinx.android.synthetic.main.activity_feedback.*

import me.yokeyword.fragmentation.SupportActivity

//投诉建议
@Route(path = AppConstants.FEEDBACK_ACTIVITY)
class FeedbackActivity  : SupportActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        // This fragment is the screen's only content, hosted in frame_main as the root fragment; a
        // recreated activity keeps the one that its fragment manager restored.
        if (savedInstanceState == null) loadRootFragment(frame_main.id, FeedbackFragment())

    }
}
