/*
 * Hosts four tab fragments in one frame and switches between them with the bottom navigation bar.
 * It also asks for an app update check each time it is created. The update result comes back
 * through the view model's live data and opens a dialog. The observer is registered before the
 * check is started. The fragment list is created with the activity and is rebuilt from the
 * fragment manager when the activity is recreated.
 */
package com.melvilor.app.business.main

import com.alibaba.android.arouter.facade.annotation.Route
import com.melvilor.app.core.AppConstants
import android.os.Bundle
import android.widget.FrameLayout

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.melvilor.app.R
import com.melvilor.app.business.main.hotpoint.HotPointFragment
import com.melvilor.app.business.main.personal.PersonalFragment
import com.melvilor.app.business.main.recommend.RecommendFragment
import com.melvilor.app.business.main.square.SquareFragment
import com.melvilor.app.business.main.update.AppUpdateDialog
import com.melvilor.app.business.main.update.AppUpdateViewModel

import me.yokeyword.fragmentation.SupportActivity
import me.yokeyword.fragmentation.SupportFragment

import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 主页面
 */
@Route(path = AppConstants.MAIN_ACTIVITY)
class MainActivity : SupportActivity() {

    /**
     * Resolved through Koin on first access, which happens in onCreate after super.onCreate has
     * run.
     */
    private val appUpdateViewModel: AppUpdateViewModel by lazy {
        getViewModel<AppUpdateViewModel>()
    }

    /**
     * Position matters: the navigation listener maps recommend to 0, hot point to 1, square to 2
     * and personal to 3. Position 0 is the fragment shown first.
     */
    private val fragments: ArrayList<SupportFragment> = arrayListOf(
        RecommendFragment(), HotPointFragment(), SquareFragment(), PersonalFragment()
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        appUpdateViewModel.checkAppUpdateLiveData.observe(this) {
            // A dialog appears only when the result is not the latest version, and it passes on
            // the force flag and the download URL.
            if (!it.latest) {
                AppUpdateDialog().apply {
                    force_update = it.force_update
                    downloadUrl = it.update_url
                }.showDialog()
            }
        }

        // Each known menu id shows its fragment and hides the others. Returning true marks the
        // item as selected, while an unknown id returns false and leaves the selection unchanged.
        findViewById<BottomNavigationView>(R.id.menu_bottom_navigation_main).setOnNavigationItemSelectedListener {
            when (it.itemId) {
                // run { true } drops the result of showHideFragment so the branch yields true.
                R.id.recommend_dest -> showHideFragment(fragments[0]).run { true }
                R.id.hot_point_dest -> showHideFragment(fragments[1]).run { true }
                R.id.square_dest -> showHideFragment(fragments[2]).run { true }
                R.id.personal_dest -> showHideFragment(fragments[3]).run { true }
                else -> false
            }
        }
        // Loads all four fragments into the frame and shows only the one at position 0; a recreated
        // activity takes the four that its fragment manager restored instead.
        if (savedInstanceState == null) loadMultipleRootFragment(
            findViewById<FrameLayout>(R.id.frame_main).id,
            0,
            *this.fragments.toTypedArray()
        ) else fragments.replaceAll { f -> supportFragmentManager.fragments.first { it.javaClass == f.javaClass } as SupportFragment }

        // Started after the observer above is attached; the result is delivered to it through
        // checkAppUpdateLiveData.
        appUpdateViewModel.checkAppUpdate()
    }
}
