/*
 * Hosts the bookmark screen and is opened through the router path on the class. Its layout gives
 * one frame, and MyBookMarkFragment is loaded into it as the root fragment.
 */
package com.melvilor.app.business.main.personal.bookmark

import com.alibaba.android.arouter.facade.annotation.Route
import com.melvilor.app.core.AppConstants
import android.os.Bundle
import android.widget.FrameLayout

import com.melvilor.app.R

import me.yokeyword.fragmentation.SupportActivity

@Route(path = AppConstants.MY_BOOK_MARK_ACTIVITY)
class MyBookMarkActivity : SupportActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_book_mark)
        // The id is taken from the view inflated by setContentView, which confirms the frame
        // exists in this layout.
        val fragmentMainId = findViewById<FrameLayout>(R.id.frame_main).id
        // A recreated activity keeps the fragment that its fragment manager restored.
        if (savedInstanceState == null) loadRootFragment(fragmentMainId, MyBookMarkFragment())
    }
}
