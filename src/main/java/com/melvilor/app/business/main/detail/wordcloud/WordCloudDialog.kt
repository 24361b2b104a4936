/*
 * Shows a dialog holding a TagCloudView of words for the document named by persistenceId. When the
 * view is created it builds the adapter and routes tag clicks to the search screen. It then
 * observes the view model's LiveData to add tags and asks the view model for the words.
 * persistenceId lives in the fragment arguments. The back key closes the dialog.
 */
package com.melvilor.app.business.main.detail.wordcloud

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.Window

import androidx.fragment.app.FragmentActivity

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.melvilor.app.R
import com.melvilor.app.common.ui.dialog.BaseDialogFragment
import com.melvilor.app.common.ui.dialog.DialogLayoutCallback
import com.moxun.tagcloudlib.view.TagCloudView

import org.koin.androidx.viewmodel.ext.android.viewModel

class WordCloudDialog : BaseDialogFragment(), DialogInterface.OnKeyListener {

    private val wordCloudViewModel: WordCloudViewModel by viewModel()
    private lateinit var v_word_cloud: TagCloudView
    private lateinit var wordCloudTagsAdapter: WordCloudTagsAdapter

    init {
        // Runs when the dialog is built. At that moment the top activity must be a
        // FragmentActivity, or the cast throws.
        init(ActivityUtils.getTopActivity() as FragmentActivity, object : DialogLayoutCallback {
            override fun bindTheme() = R.style.CommonDialogStyle

            override fun bindLayout() = R.layout.dialog_word_cloud

            override fun initView(dialog: BaseDialogFragment, contentView: View) {
                // Sets the view field here, because onViewCreated reads it when it attaches the
                // adapter.
                v_word_cloud = contentView.findViewById(R.id.v_word_cloud)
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

        wordCloudTagsAdapter = WordCloudTagsAdapter().apply {
            // A click opens the search recommendation screen and passes the tag's text as the
            // keyword. greenChannel skips ARouter's interceptors.
            tagOnClickListener = { wordCloudTagVo, i ->
                ARouter.getInstance().build("/main/SearchRecommendActivity")
                    .withString("keyword", wordCloudTagVo.tag_name)
                    .greenChannel()
                    .navigation()
            }
        }
        v_word_cloud.adapter = wordCloudTagsAdapter

        wordCloudViewModel.getWordCloudLiveData.observe(viewLifecycleOwner, {
            // Adds the posted tags to the list already there instead of replacing it, so each
            // posted list grows the cloud.
            wordCloudTagsAdapter.datas.addAll(it)
            wordCloudTagsAdapter.notifyDataSetChanged()
        })

        dialog?.setOnKeyListener(this)

        // persistenceId must be assigned before the view is created; otherwise the empty default
        // is sent. It is kept in the arguments, so a recreated dialog asks for the same document.
        wordCloudViewModel.getWordCloud(persistenceId)
    }

    /**
     * The getter returns "" when there are no arguments or the key is absent. The setter creates
     * the bundle if needed and keeps the other entries.
     */
    var persistenceId: String
        get() = arguments?.getString("persistence_id") ?: ""
        set(value) {
            arguments = (arguments ?: Bundle()).apply { putString("persistence_id", value) }
        }

    /**
     * Only the back key is consumed: it closes the dialog and returns true. Any other key returns
     * false, so default handling runs.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                dismissDialog()
                return true
            }
        }
        return false
    }

}
