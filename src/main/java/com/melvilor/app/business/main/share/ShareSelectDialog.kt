/*
 * Shows a two-button dialog over the top activity. One button opens a new ShareDialog and the
 * other routes to the history screen; both then dismiss this dialog. The base class gets the
 * theme, layout and view binding through a DialogLayoutCallback passed in the initializer, and
 * onViewCreated relies on the buttons bound there.
 */
package com.melvilor.app.business.main.share

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.melvilor.app.R
import com.melvilor.app.common.ui.dialog.BaseDialogFragment
import com.melvilor.app.common.ui.dialog.DialogLayoutCallback

class ShareSelectDialog: BaseDialogFragment(), DialogInterface.OnKeyListener {
    /**
     * Receives the new ShareDialog before showDialog runs, so a caller can configure it; if this
     * is null, the dialog is shown as built.
     */
    var shareOnlyOneClicklistener:((ShareDialog)->Unit)? = null;
    private lateinit var btn_share_current : TextView
    private lateinit var btn_share_history : TextView
    init {
        // The top activity must be a FragmentActivity, otherwise the cast throws while this dialog
        // is being constructed.
        init(ActivityUtils.getTopActivity() as FragmentActivity, object :
            DialogLayoutCallback {
            override fun bindTheme(): Int {
                return R.style.CommonContentDialogStyle
            }

            override fun bindLayout(): Int {
                return R.layout.dialog_share_select
            }

            override fun initView(dialog: BaseDialogFragment, contentView: View) {
                // These lateinit fields are set only here, so reading them in onViewCreated before
                // this has run would throw.
                btn_share_current = contentView.findViewById(R.id.btn_share_current)
                btn_share_history = contentView.findViewById(R.id.btn_share_history)
            }

            override fun setWindowStyle(window: Window) {
            }

            override fun onDismiss(dialog: BaseDialogFragment) {
            }

            override fun onCancel(dialog: BaseDialogFragment) {
            }

        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        btn_share_current.setOnClickListener {
            val shareDialog = ShareDialog()
            shareOnlyOneClicklistener?.invoke(shareDialog)
            shareDialog.showDialog();
            dismissDialog()
        }
        btn_share_history.setOnClickListener {
            // Opens the history screen with action_source set to doc_detail, then closes this
            // dialog.
            ARouter.getInstance().build("/personal/HistoryActivity")
                .withString("action_source", "doc_detail").navigation()
            dismissDialog()
        }
    }



    /**
     * 监听按键
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // Only the back key is consumed, and it dismisses the dialog; every other key returns
        // false and keeps its default handling.
        var result = false
        // 屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissDialog()
            result = true
        }
        return result
    }

}
