/*
 * Shows a confirmation prompt with cancel and OK buttons. Construction calls init with the top
 * activity and a DialogLayoutCallback. That callback supplies the theme and layout, binds the
 * three TextViews and copies promptText, cancelText and okText into them, so the dialog shows
 * whatever the fields hold when initView runs. onViewCreated then wires the buttons: cancel only
 * dismisses, while OK runs okClickListener first and then dismisses. onKey consumes the back key
 * by dismissing.
 */
package com.melvilor.app.business.main.personal.deleteprompt

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ActivityUtils
import com.melvilor.app.R
import com.melvilor.app.common.ui.dialog.BaseDialogFragment
import com.melvilor.app.common.ui.dialog.DialogLayoutCallback

class DeletePromptDialog : BaseDialogFragment(), DialogInterface.OnKeyListener {
    /**
     * Bound in initView, and onViewCreated sets click listeners on them, so initView must run
     * before onViewCreated.
     */
    private lateinit var tv_prompt : TextView
    private lateinit var btn_cancel : TextView
    private lateinit var btn_ok : TextView

    var promptText : String = ""
    var cancelText : String = ""
    var okText : String = ""
    /**
     * When null, OK only dismisses the dialog.
     */
    var okClickListener : View.OnClickListener ?= null

    init {
        // The top activity must be a FragmentActivity, or the cast throws.
        init(ActivityUtils.getTopActivity() as FragmentActivity, object : DialogLayoutCallback {
            override fun bindTheme(): Int {
                return R.style.CommonContentDialogStyle
            }

            override fun bindLayout(): Int {
                return R.layout.dialog_delete_prompt
            }

            override fun initView(dialog: BaseDialogFragment, contentView: View) {
                tv_prompt = contentView.findViewById(R.id.tv_prompt)
                btn_cancel = contentView.findViewById(R.id.btn_cancel)
                btn_ok = contentView.findViewById(R.id.btn_ok)

                tv_prompt.text = promptText
                btn_cancel.text = cancelText
                btn_ok.text = okText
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

        btn_cancel.setOnClickListener {
            dismissDialog()
        }

        btn_ok.setOnClickListener {
            okClickListener?.onClick(it)
            dismissDialog()
        }
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?) : Boolean{
        var handled = false
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handled = true
            dismissDialog()
        }

        // Any other key stays unhandled (false) and goes on to default handling.
        return handled
    }

}
