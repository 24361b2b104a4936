/*
 * These helpers build dialog fragments on the activity currently on top. getLoadingDialog makes a
 * loading dialog that cannot be cancelled and shows a message. getPromptDialog makes a content
 * dialog with a title, a message, and OK and Cancel buttons. throwableHandler shows a prompt with
 * the throwable's message. Both builders throw RuntimeException when there is no top activity, and
 * they cast that activity to FragmentActivity, so they must run while a FragmentActivity is in
 * front.
 */
package com.melvilor.app.core.view.dialog

import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.core.util.Pair
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.StringUtils
import com.melvilor.app.R
import com.melvilor.app.common.ui.dialog.BaseDialogFragment
import com.melvilor.app.common.ui.dialog.CommonDialogContent
import com.melvilor.app.common.ui.dialog.DialogLayoutCallback

object DialogUtils {

    fun throwableHandler(
        throwable: Throwable,
        title: String = "提示"
    ) {
        // The message may be null, and it is passed on unchanged as the nullable info.
        getPromptDialog(title, throwable.message).showDialog()
    }

    fun getLoadingDialog(info: String): BaseDialogFragment {
        val topActivity = ActivityUtils.getTopActivity() ?: throw RuntimeException()

        return BaseDialogFragment().apply {
            // A non-cancelable DialogFragment is not dismissed by back press or an outside touch,
            // so the caller must dismiss it.
            isCancelable = false
        }.init(
            topActivity as FragmentActivity,
            object : DialogLayoutCallback {
                override fun bindTheme(): Int = R.style.CommonDialogStyle

                override fun bindLayout(): Int = R.layout.common_dialog_loading

                override fun initView(dialog: BaseDialogFragment, contentView: View) {
                    // The layout must contain a TextView with id tv_loading, or this lookup fails.
                    contentView.findViewById<TextView>(R.id.tv_loading).text = info
                }

                override fun setWindowStyle(window: Window) {//  窗口样式
                }

                override fun onDismiss(dialog: BaseDialogFragment) {
                }

                override fun onCancel(dialog: BaseDialogFragment) {
                }
            }
        )
    }

    fun getPromptDialog(
        title: String = StringUtils.getString(android.R.string.dialog_alert_title),
        info: String?
    ): BaseDialogFragment {
        val topActivity = ActivityUtils.getTopActivity() ?: throw RuntimeException()

        return CommonDialogContent().init(
            topActivity as FragmentActivity,
            title, info, Pair<CharSequence, View.OnClickListener>(
                StringUtils.getString(android.R.string.ok), View.OnClickListener {

            }),
            Pair<CharSequence, View.OnClickListener>(
                StringUtils.getString(android.R.string.cancel), View.OnClickListener {

            })
        )
    }

    /**
     * The dialog is built once, on first access, using whatever activity is on top at that moment,
     * and that same instance is returned on every later access.
     */
    val loginLoadingDialog: BaseDialogFragment by lazy {
        getLoadingDialog(
            "正在登录..."
        )
    }

    /**
     * This works like loginLoadingDialog: it is created lazily once and shared by all callers.
     */
    val uploadLoadingDialog: BaseDialogFragment by lazy {
        getLoadingDialog(
            "正在上传..."
        )
    }
}
