/*
 * Dialog for writing a comment on a document. Typing turns the send button on or off and swaps
 * img_comment in or out. Sending passes the text and parentId to DocDetailViewModel.commentDoc. A
 * true value on sendCommentLiveData clears the field, hides the keyboard, closes the dialog and
 * calls commentSuccessListener. Every way of closing hides the soft keyboard before dismissDialog.
 */
package com.melvilor.app.business.main.detail.comments

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.melvilor.app.R
import com.melvilor.app.business.main.detail.DocDetailViewModel
import com.melvilor.app.common.ui.dialog.BaseDialogFragment
import com.melvilor.app.common.ui.dialog.DialogLayoutCallback

/**
 *
 * 描述 文档详情页发送评论的弹窗
 */
class CommentDialog(private val docDetailViewModel :DocDetailViewModel): BaseDialogFragment(),DialogInterface.OnKeyListener {

    //父评论id
    var parentId:String ?= null

    //评论输入框提示语
    var commentHint:String = "写评论"

    //评论成功后的回调
    var commentSuccessListener:(() -> Unit) ?= null

    /**
     * These are set in initView; reading any of them before that runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var p_blank :View
    private lateinit var input_comment :EditText
    private lateinit var img_comment :ImageView
    private lateinit var btn_send_comment :Button

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The hint is read only here, so commentHint must be set before the view is created;
        // changing it later does not reach the field.
        input_comment.hint = commentHint

        // A false value does nothing, so the typed text and the open dialog stay as they are.
        docDetailViewModel.sendCommentLiveData.observe(viewLifecycleOwner, Observer {
            if (it){
                ToastUtils.showShort("评论成功")
                input_comment.text.clear()
                KeyboardUtils.hideSoftInput(input_comment)
                dismissDialog()
                commentSuccessListener?.invoke()
            }
        })

        p_blank.setOnClickListener {
            KeyboardUtils.hideSoftInput(input_comment)
            dismissDialog()
        }

        input_comment.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // This runs on every edit, including the clear after a successful send. For example,
            // typing "a" turns the button on and hides the image; deleting it undoes both.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                //输入框有字符则按钮可点击，没有则不能点击
                btn_send_comment.isEnabled = !(s == null || s.isEmpty())
                //输入框有字符则自定义评论按钮隐藏，没有则显示
                if (s == null || s.isEmpty())
                    img_comment.visibility = View.VISIBLE
                else
                    img_comment.visibility = View.GONE
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        btn_send_comment.setOnClickListener {
            // The result comes back through sendCommentLiveData, not from this call.
            docDetailViewModel.commentDoc(input_comment.text.toString(),parentId)
        }

        // Key presses go to onKey below, so the back key also hides the keyboard before closing.
        dialog?.setOnKeyListener(this)

        KeyboardUtils.showSoftInput(input_comment)
    }

    init {
        // This runs during construction, so the activity on top must be a FragmentActivity at that
        // moment or the cast throws.
        init(ActivityUtils.getTopActivity() as FragmentActivity,object : DialogLayoutCallback {
            override fun onDismiss(dialog: BaseDialogFragment) {

            }

            override fun onCancel(dialog: BaseDialogFragment) {

            }

            override fun bindTheme(): Int {
                return R.style.CommonFullScreenDialogStyle
            }

            override fun bindLayout(): Int {
                return R.layout.dialog_comment
            }

            override fun initView(dialog: BaseDialogFragment, view: View) {

                p_blank = view.findViewById(R.id.p_blank)
                input_comment = view.findViewById(R.id.input_comment)
                img_comment = view.findViewById(R.id.img_comment)
                btn_send_comment = view.findViewById(R.id.btn_send_comment)
            }

            override fun setWindowStyle(window: Window) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            }


        })
    }



    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {

        // Returning true uses up the back key, so the dialog's own back handling does not run; any
        // other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK){

            KeyboardUtils.hideSoftInput(input_comment)
            dismissDialog()
            return true
        }
        return false
    }


}
