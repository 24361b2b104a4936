package com.melvilor.app.common.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.ThreadUtils

/**
 * A DialogFragment laid out by a DialogLayoutCallback. init gives it the activity that
 * showDialog() shows it in; show and dismiss may be called from any thread.
 */
open class BaseDialogFragment : DialogFragment() {

    private var hostActivity: FragmentActivity? = null
    private var layoutCallback: DialogLayoutCallback? = null

    fun init(activity: FragmentActivity, callback: DialogLayoutCallback): BaseDialogFragment {
        hostActivity = activity
        layoutCallback = callback
        setStyle(STYLE_NO_TITLE, callback.bindTheme())
        return this
    }

    /**
     * The callback binds the views here, before a subclass's onViewCreated reads them.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val callback = layoutCallback ?: return super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(callback.bindLayout(), container, false).also {
            callback.initView(this, it)
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { layoutCallback?.setWindowStyle(it) }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        layoutCallback?.onCancel(this)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        layoutCallback?.onDismiss(this)
    }

    fun showDialog() {
        hostActivity?.let { showDialog(it.supportFragmentManager) }
    }

    fun showDialog(fm: FragmentManager) {
        showDialog(fm, javaClass.simpleName)
    }

    fun showDialog(fm: FragmentManager, tag: String) {
        ThreadUtils.runOnUiThread {
            // A dialog that is already showing stays as it is.
            if (!isAdded && !fm.isStateSaved) show(fm, tag)
        }
    }

    fun dismissDialog() {
        ThreadUtils.runOnUiThread {
            if (isAdded) dismissAllowingStateLoss()
        }
    }
}
