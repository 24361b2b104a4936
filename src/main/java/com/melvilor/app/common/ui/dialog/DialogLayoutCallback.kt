package com.melvilor.app.common.ui.dialog

import android.view.View
import android.view.Window

/**
 * What a BaseDialogFragment shows and how: its theme, its layout, the binding of the inflated
 * views, the window style, and what happens on cancel and dismiss.
 */
interface DialogLayoutCallback {
    fun bindTheme(): Int

    fun bindLayout(): Int

    fun initView(dialog: BaseDialogFragment, contentView: View)

    fun setWindowStyle(window: Window)

    fun onCancel(dialog: BaseDialogFragment)

    fun onDismiss(dialog: BaseDialogFragment)
}
