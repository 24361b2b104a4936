/*
 * An implementing class supplies loadingDialog, and the default methods forward show and dismiss
 * calls to that BaseDialogFragment.
 */
package com.melvilor.app.core.view.dialog.loading

import androidx.fragment.app.FragmentManager
import com.melvilor.app.common.ui.dialog.BaseDialogFragment

interface LoadingDialogComponent {
    var loadingDialog: BaseDialogFragment

    fun dismissLoadingDialog() {
        loadingDialog.dismissDialog()
    }

    fun showLoadingDialog() {
        loadingDialog.showDialog()
    }

    /**
     * These overloads pass the FragmentManager, and the tag if given, straight through to
     * showDialog.
     */
    fun showLoadingDialog(fm: FragmentManager) {
        loadingDialog.showDialog(fm)
    }

    fun showLoadingDialog(fm: FragmentManager, tag: String) {
        loadingDialog.showDialog(fm, tag)
    }
}
