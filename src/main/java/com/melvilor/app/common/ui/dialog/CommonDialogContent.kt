/*
 * Builds a two-button prompt on BaseDialogFragment. init passes it an anonymous
 * DialogLayoutCallback that fixes the theme and layout and fills the views once they are inflated.
 * The window-style, cancel and dismiss hooks are left empty.
 */
package com.melvilor.app.common.ui.dialog

import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.core.util.Pair
import androidx.fragment.app.FragmentActivity
import com.melvilor.app.R

/**
 * A prompt with a title, a message (none when null) and two buttons; each button runs its
 * listener and closes the dialog.
 */
class CommonDialogContent : BaseDialogFragment() {

    fun init(
        activity: FragmentActivity,
        title: CharSequence,
        content: CharSequence?,
        positive: Pair<CharSequence, View.OnClickListener>,
        negative: Pair<CharSequence, View.OnClickListener>
    ): BaseDialogFragment = init(activity, object : DialogLayoutCallback {
        override fun bindTheme(): Int = R.style.CommonContentDialogStyle

        override fun bindLayout(): Int = R.layout.dialog_common_content

        override fun initView(dialog: BaseDialogFragment, contentView: View) {
            contentView.findViewById<TextView>(R.id.tv_title).text = title
            contentView.findViewById<TextView>(R.id.tv_prompt).apply {
                text = content
                // Both null and empty content hide the message view.
                visibility = if (content.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            bindButton(contentView.findViewById(R.id.btn_ok), positive)
            bindButton(contentView.findViewById(R.id.btn_cancel), negative)
        }

        override fun setWindowStyle(window: Window) {}

        override fun onCancel(dialog: BaseDialogFragment) {}

        override fun onDismiss(dialog: BaseDialogFragment) {}
    })

    private fun bindButton(button: TextView, action: Pair<CharSequence, View.OnClickListener>) {
        button.text = action.first
        button.setOnClickListener {
            // The listener runs before dismissDialog, so it can still read the dialog's views. A
            // pair whose listener is null only closes the dialog.
            action.second?.onClick(it)
            dismissDialog()
        }
    }
}
