package com.melvilor.app.business.main.personal.history

import android.os.Bundle
import android.widget.FrameLayout
import com.melvilor.app.R
import me.yokeyword.fragmentation.SupportActivity

/**
 * Hosts HistoryFragment as the root fragment inside the frame_main container of activity_history.
 */
class HistoryActivity : SupportActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history)
        loadRootFragment(findViewById<FrameLayout>(R.id.frame_main).id, HistoryFragment())
    }
}
