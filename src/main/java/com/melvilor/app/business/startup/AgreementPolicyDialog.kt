/*
 * Builds the first-launch consent dialog: the prompt text turns the two bracketed document titles
 * into links that open AgreementPolicyActivity with a matching type, and the two buttons report
 * the user's choice. The theme and layout come from a callback passed at construction, which also
 * fills the view fields that onViewCreated later uses, so that callback has to run before
 * onViewCreated. Callers set exitClickListener and agreedClickListener before showing the dialog,
 * and either may stay null.
 */
package com.melvilor.app.business.startup

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.melvilor.app.R
import com.melvilor.app.common.ui.dialog.BaseDialogFragment
import com.melvilor.app.common.ui.dialog.DialogLayoutCallback
import com.melvilor.app.core.view.link.Linker
import com.melvilor.app.core.view.link.OnLinkClickListener

import com.alibaba.android.arouter.launcher.ARouter

class AgreementPolicyDialog : BaseDialogFragment(), DialogInterface.OnKeyListener {

    /**
     * Each listener runs before the dialog dismisses itself. A null listener skips straight to the
     * dismissal.
     */
    var exitClickListener: (() -> Unit)? = null
    var agreedClickListener: (() -> Unit)? = null

    private lateinit var tv_title: TextView
    private lateinit var tv_prompt: TextView
    private lateinit var btn_cancel: TextView
    private lateinit var btn_ok: TextView

    init {
        // The constructor needs the current top activity to be a FragmentActivity; any other type
        // makes this cast throw.
        val topActivity = ActivityUtils.getTopActivity() as FragmentActivity
        this.init(topActivity, object : DialogLayoutCallback {
            override fun bindTheme(): Int {
                return R.style.CommonContentDialogStyle
            }

            override fun bindLayout(): Int {
                return R.layout.dialog_agreement_policy
            }

            override fun setWindowStyle(window: Window) { }

            override fun initView(dialog: BaseDialogFragment, contentView: View) {
                tv_title = contentView.findViewById(R.id.tv_title)
                tv_prompt = contentView.findViewById(R.id.tv_prompt)
                btn_cancel = contentView.findViewById(R.id.btn_cancel)
                btn_ok = contentView.findViewById(R.id.btn_ok)
            }

            override fun onCancel(dialog: BaseDialogFragment) { }

            override fun onDismiss(dialog: BaseDialogFragment) { }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Taps outside the dialog do not close it, which leaves the buttons to make the choice.
        dialog?.setCanceledOnTouchOutside(false)

        tv_title.text = "协议及政策"
        btn_cancel.text = "暂不使用"
        btn_ok.text = "确定"
        tv_prompt.text = "确定"

        // The two bracketed titles in the prompt open the agreement or policy page
        Linker.Builder().content("股百科需要同意以下协议及政策，以保证股百科正常运行以及保护您的账户安全。确定代表同意《用户协议》和《隐私政策》")
                .textView(tv_prompt)
                .links(arrayListOf("《用户协议》","《隐私政策》"))
                .linkColor(ColorUtils.string2Int("#FF377ED0"))
                .addOnLinkClickListener(object : OnLinkClickListener {
                    override fun onClick(view: View, content: String) {
                        // The clicked content is compared with the exact link strings, so a title
                        // that differs from the list above opens nothing. The agreement title
                        // sends type "agreement" and the policy title sends "policy".
                        if ("《用户协议》" == content) {
                            ARouter.getInstance().build("/main/AGREEMENT_POLICY_ACTIVITY")
                                    .withString("type", "agreement")
                                    .greenChannel().navigation()
                        }
                        if ("《隐私政策》" == content) {
                            ARouter.getInstance().build("/main/AGREEMENT_POLICY_ACTIVITY")
                                    .withString("type", "policy")
                                    .greenChannel().navigation()
                        }

                    }
                }).apply()

        btn_cancel.setOnClickListener{
            exitClickListener?.invoke()
            dismissDialog()
        }
        btn_ok.setOnClickListener{
            agreedClickListener?.invoke()
            dismissDialog()
        }
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // The back key dismisses the dialog without calling either listener and returns true to
        // consume the event. Every other key returns false so normal handling continues.
        return if(keyCode == KeyEvent.KEYCODE_BACK) {
            dismissDialog()
            true
        } else {
            false
        }

    }
}
