package com.melvilor.app.business.main.recommend.search

import com.alibaba.android.arouter.facade.annotation.Route
import com.melvilor.app.core.AppConstants
import android.os.Bundle
import android.widget.FrameLayout
import com.melvilor.app.R
import me.yokeyword.fragmentation.SupportActivity

@Route(path = AppConstants.SEARCH_RECOMMEND_ACTIVITY)
class SearchRecommendActivity : SupportActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_recommend)

        // The activity is only a host; all search UI lives in SearchRecommendFragment, loaded as
        // the root fragment in frame_main. A recreated activity keeps the one that its fragment
        // manager restored.
        if (savedInstanceState == null) findViewById<FrameLayout>(R.id.frame_main).let {
            loadRootFragment(it.id, SearchRecommendFragment())
        }
    }
}
