/*
 * Runs the splash screen. It fires the review-status and tab requests, then waits for the
 * first-start flag to choose between the consent dialog and a three-second countdown, and moves to
 * the main screen once the countdown reaches zero. Observers are registered before the requests
 * start, so the updates that follow reach them.
 */
package com.melvilor.app.business.startup

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.melvilor.app.R
import com.melvilor.app.business.main.MainViewModel

import org.koin.androidx.viewmodel.ext.android.viewModel

class StartupActivity : AppCompatActivity() {
    internal val STARTUP_COUNTDOWN_TIME = 3L
    internal val startupViewModel: StartupViewModel by viewModel()
    private val mainViewModel: MainViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_startup)

        mainViewModel.reviewLiveData.observe(this, object : Observer<Boolean>{
            override fun onChanged(inReview: Boolean) {
                // The description image appears only when the review status is false.
                if (!inReview){
                    findViewById<ImageView>(R.id.img_startup_desc).visibility = View.VISIBLE
                }
            }
        })


        startupViewModel.isFirstStartupLiveData.observe(this, object : Observer<Boolean> {
            override fun onChanged(isFirstStartup: Boolean) {
                if (isFirstStartup){
                    val dialog = AgreementPolicyDialog().apply {
                        exitClickListener = {
                            activity!!.finish()
                        }
                        // Agreeing asks for a zero-length countdown and records that the first
                        // start is done. Exiting finishes the activity that hosts the dialog.
                        agreedClickListener = {
                            startupViewModel.startupCountdown(0)
                            startupViewModel.setFirstStartup(false)
                        }
                    }
                    dialog.showDialog()
                }else{
                    startupViewModel.startupCountdown(STARTUP_COUNTDOWN_TIME)
                }
            }
        })

        startupViewModel.startupCountdownLiveData.observe(this, object : Observer<Long>{
            override fun onChanged(secondsLeft: Long?) {
                // Only a value of exactly 0L opens the main screen and finishes this activity, so
                // back does not return to the splash. Null and other counts are only logged.
                if (secondsLeft != null && secondsLeft == 0L) {
                    ARouter.getInstance().build("/main/MainActivity")
                            .greenChannel().navigation()
                    finish()
                }else{
                    LogUtils.i(secondsLeft)
                }
            }
        })

        mainViewModel.getReviewStatus()
        startupViewModel.pullMainTabs()
        startupViewModel.pullHotPointTabs()
    }
}
