/*
 * Dialog that offers an app update and downloads the APK through the DownloadManager library. The
 * caller sets downloadUrl and force_update before the view is created, because onViewCreated reads
 * them to choose the behaviour. A normal update hides the dialog and downloads with a
 * notification. A forced update keeps the dialog open, hides both buttons and shows progress
 * through the OnDownloadListener callbacks, which this class implements.
 */
package com.melvilor.app.business.main.update

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.widget.Button

import androidx.fragment.app.FragmentActivity

import com.azhon.appupdate.config.UpdateConfiguration
import com.azhon.appupdate.dialog.NumberProgressBar
import com.azhon.appupdate.listener.OnDownloadListener
import com.azhon.appupdate.manager.DownloadManager
import com.blankj.utilcode.util.ActivityUtils
import com.melvilor.app.R
import com.melvilor.app.common.ui.dialog.BaseDialogFragment
import com.melvilor.app.common.ui.dialog.DialogLayoutCallback

import java.io.File

/**
 * 描述:检测APP更新
 */
class AppUpdateDialog: BaseDialogFragment(), DialogInterface.OnKeyListener,OnDownloadListener{
    /**
     * The download is started with this value, so it must be set before the update button is
     * pressed.
     */
    var downloadUrl:String=""
    var force_update=false//强制更新
    /**
     * These three views are assigned in initView from the layout; onViewCreated and the download
     * callbacks use them, so they must be set by then.
     */
    private lateinit var pb_app_update: NumberProgressBar
    private lateinit var btn_update: Button
    private lateinit var btn_cancel: Button
    init {
        // The dialog is bound to the current top activity, and the cast throws if that activity is
        // not a FragmentActivity.
        init((ActivityUtils.getTopActivity() as FragmentActivity),object :DialogLayoutCallback{
            override fun bindTheme(): Int {
                return R.style.CommonDialogStyle
            }

            override fun bindLayout(): Int {
                return R.layout.dialog_app_update
            }

            override fun initView(dialog: BaseDialogFragment, contentView: View) {
                pb_app_update=contentView.findViewById(R.id.pb_app_update)
                btn_update=contentView.findViewById(R.id.btn_update)
                btn_cancel=contentView.findViewById(R.id.btn_cancel)
            }

            override fun setWindowStyle(window: Window) {

            }

            override fun onCancel(dialog: BaseDialogFragment) {

            }

            override fun onDismiss(dialog: BaseDialogFragment) {

            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tapping outside closes the dialog only for a non-forced update.
        dialog?.setCanceledOnTouchOutside(!force_update)
        btn_update.setOnClickListener {
            val updateConfiguration =UpdateConfiguration().apply {
                isJumpInstallPage=true
                dialogProgressBarColor= Color.parseColor("#FFEA5454")
                // During a forced update the progress bar in this dialog replaces the notification
                // and the background toast.
                isShowNotification=!force_update
                isShowBgdToast=!force_update
                isForcedUpgrade=force_update
                // Registers this dialog as the listener, so downloading and error update its
                // views.
                onDownloadListener=this@AppUpdateDialog
            }
            DownloadManager.getInstance(context)
                .setApkName("melvilor.apk")
                .setApkUrl(downloadUrl)
                .setSmallIcon(R.mipmap.ic_melvilor)
                .setConfiguration(updateConfiguration)
                .download()
            // In forced mode the dialog stays open as a progress screen, with no way to cancel.
            if (force_update){
                pb_app_update.visibility=View.VISIBLE
                btn_update.visibility=View.GONE
                btn_cancel.visibility=View.GONE
            }else{
                dismissDialog()
            }
        }
        if (!force_update){
            btn_cancel.visibility=View.VISIBLE
            btn_cancel.setOnClickListener {
                dismissDialog()
            }
        }else{
            btn_cancel.visibility=View.GONE
        }
        dialog?.setOnKeyListener(this)
    }

    // Swallows the back key so the dialog cannot be dismissed with it
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // Only the back key is consumed; every other key returns false and is handled as usual.
        return keyCode==KeyEvent.KEYCODE_BACK
    }

    override fun start() {
    }

    override fun downloading(max: Int, progress: Int) {
        // Multiplying in Double before dividing avoids Int overflow and truncation, e.g. progress
        // 500000 of max 2000000 gives 50000000.0 / 2000000 = 25 percent.
        val curr: Double = progress * 100.0
        pb_app_update.max=100
        pb_app_update.progress=(curr/max).toInt()
    }

    override fun done(apk: File?) {

    }

    override fun cancel() {

    }

    // A failed download gives the update button back, so the download can be tried again.
    override fun error(e: Exception?) {
        btn_update.visibility = View.VISIBLE
    }
}
