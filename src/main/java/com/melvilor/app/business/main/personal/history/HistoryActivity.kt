package com.melvilor.app.business.main.personal.history

import com.alibaba.android.arouter.facade.annotation.Route
import com.melvilor.app.core.AppConstants
import android.os.Bundle
import android.widget.FrameLayout
import com.melvilor.app.R
import me.yokeyword.fragmentation.SupportActivity

/**
 * Hosts HistoryFragment as the root fragment inside the frame_main container of activity_history;
 * a recreated activity keeps the one that its fragment manager restored.
 */
@Route(path = AppConstants.HISTORY_ACTIVITY)
class HistoryActivity : SupportActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history)
        if (savedInstanceState == null) loadRootFragment(findViewById<FrameLayout>(R.id.frame_main).id, HistoryFragment())
    }
}
