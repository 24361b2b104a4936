/*
 * A dialog fragment that gives three choices for one article, identified by persistenceId and
 * articlesPosition. Two choices submit feedback through FeedbackModel with fixed codes. The third
 * opens the feedback screen through ARouter and passes both values along. When submission
 * succeeds, the dialog posts the article position to "RX_RECOMMEND_ARTICLES_HIDE_EVENT" on RxBus
 * and closes. Views are bound in the layout callback registered from init, and onViewCreated then
 * attaches the listeners, so initView has to run first.
 */
package com.melvilor.app.business.main.recommend

import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.Window

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer

import com.alibaba.android.arouter.launcher.ARouter
import com.allen.library.SuperTextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.melvilor.app.R
import com.melvilor.app.business.main.personal.feedback.FeedbackModel
import com.melvilor.app.common.ui.dialog.BaseDialogFragment
import com.melvilor.app.common.ui.dialog.DialogLayoutCallback
import com.melvilor.app.common.utils.RxBus

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 功能说明：举报
 */
class ReportDialog : BaseDialogFragment(), DialogInterface.OnKeyListener {

    /**
     * These lateinit views are bound in initView. Reading them before that throws.
     */
    private lateinit var uninterested: SuperTextView

    private lateinit var garbage_content: SuperTextView

    private lateinit var shield: SuperTextView

    /**
     * Provided by Koin and scoped to this fragment.
     */
    private val feedbackModel: FeedbackModel by viewModel()

    /**
     * The caller sets this and articlesPosition before the dialog is shown. If they are never set,
     * the defaults are sent unchanged.
     */
    var persistenceId: String = ""

    var articlesPosition: Int = -1

    init {
        // The top activity must be a FragmentActivity, or this cast throws.
        init(ActivityUtils.getTopActivity() as FragmentActivity, object : DialogLayoutCallback {
            override fun bindTheme(): Int {
                return R.style.CommonDialogStyle
            }

            override fun bindLayout(): Int {
                return R.layout.dialog_report
            }

            override fun initView(dialog: BaseDialogFragment, contentView: View) {
                uninterested = contentView.findViewById(R.id.btn_uninterested)
                garbage_content = contentView.findViewById(R.id.btn_garbage_content)
                shield = contentView.findViewById(R.id.btn_shield)

                uninterested.leftTopTextView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                garbage_content.leftTopTextView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                shield.leftTopTextView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)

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

        // Observing with viewLifecycleOwner stops updates once the dialog's view is destroyed.
        // Only on success is the hide event posted, carrying articlesPosition so the tab can
        // remove that row.
        feedbackModel.commitFeedbackLiveData.observe(viewLifecycleOwner, Observer {
            if (it) {
                ToastUtils.showShort("反馈提交成功")
                RxBus.get().postOfObservable(
                    "RX_RECOMMEND_ARTICLES_HIDE_EVENT",
                    ArticlesPositionVo().apply {
                        position = articlesPosition
                    }
                )
                dismissDialog()
            } else {
                ToastUtils.showShort("反馈提交失败")
            }
        })

        uninterested.setOnClickListener {
            feedbackModel.commitArticleFeedback(persistenceId, "5")
        }
        garbage_content.setOnClickListener {
            // No feedback is submitted from here. The id and position go to the feedback screen,
            // and the dialog closes right away.
            ARouter.getInstance().build("/personal/FeedbackActivity").withString(
                "persistence_id",
                persistenceId
            ).withInt("articles_position", articlesPosition).navigation()
            dismissDialog()
        }
        shield.setOnClickListener {
            feedbackModel.commitArticleFeedback(persistenceId, "6")
        }

        // Without this listener, the back key would not reach onKey below.
        dialog?.setOnKeyListener(this)

    }

    /**
     * Back is consumed and closes the dialog through dismissDialog. Any other key returns false so
     * the dialog handles it normally.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissDialog()
            return true
        }
        return false
    }

}
