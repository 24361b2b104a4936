/*
 * Lets an implementing class show or dismiss a prompt dialog by forwarding each call to the
 * BaseDialogFragment it supplies as promptDialog, with an optional FragmentManager and tag.
 */
package com.melvilor.app.core.view.dialog.prompt

import androidx.fragment.app.FragmentManager
import com.melvilor.app.common.ui.dialog.BaseDialogFragment

interface PromptDialogComponent {

    // 弹窗
    var promptDialog: BaseDialogFragment

    fun showPromptDialog() {
        promptDialog.showDialog()
    }

    fun showPromptDialog(fm: FragmentManager) {
        promptDialog.showDialog(fm)
    }

    fun showPromptDialog(fm: FragmentManager, tag: String) {
        promptDialog.showDialog(fm, tag)
    }

    fun dismissPromptDialog() {
        promptDialog.dismissDialog()
    }
}
