package com.melvilor.app.business.main.detail

import com.alibaba.android.arouter.facade.annotation.Route
import com.melvilor.app.core.AppConstants
import android.os.Bundle
import android.widget.FrameLayout
import com.melvilor.app.R
import me.yokeyword.fragmentation.SupportActivity

@Route(path = AppConstants.DOC_DETAIL_ACTIVITY)
class DocDetailActivity : SupportActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_doc_detail)
        val frameLayout = findViewById<FrameLayout>(R.id.frame_main)
        // The detail screen is a DocDetailFragment loaded as root into frame_main; a recreated
        // activity keeps the one that its fragment manager restored.
        if (savedInstanceState == null) loadRootFragment(frameLayout.id, DocDetailFragment())
    }
}
