/*
 * Shows a dialog holding a tag cloud of the tags set in wordCloudTagList before it is displayed.
 * Tapping a tag passes it to wordCloudTagOnClickListener and closes the dialog. Setup is split in
 * two. The constructor registers the theme, the layout and the view lookup with the base dialog
 * for the top activity. onViewCreated then builds the adapter, copies the list into it and hooks
 * the back key.
 */
package com.melvilor.app.business.main.recommend.search.wordcloud

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.Window
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ActivityUtils
import com.melvilor.app.R
import com.melvilor.app.common.ui.dialog.BaseDialogFragment
import com.melvilor.app.common.ui.dialog.DialogLayoutCallback
import com.moxun.tagcloudlib.view.TagCloudView

class WordCloudDialog : BaseDialogFragment(), DialogInterface.OnKeyListener {

    private lateinit var v_word_cloud: TagCloudView
    private lateinit var wordCloudTagsAdapter: WordCloudTagsAdapter
    var wordCloudTagList: MutableList<WordCloudTagVo> = mutableListOf()
    var wordCloudTagOnClickListener: ((WordCloudTagVo) -> Unit)? = null

    init {
        val topActivity = ActivityUtils.getTopActivity() as FragmentActivity
        init(topActivity, object : DialogLayoutCallback {
            override fun bindTheme(): Int {
                return R.style.CommonDialogStyle
            }

            override fun bindLayout(): Int {
                return R.layout.dialog_word_cloud
            }

            override fun initView(dialog: BaseDialogFragment, view: View) {
                // onViewCreated uses this field, so it relies on this callback having already run.
                v_word_cloud = view.findViewById(R.id.v_word_cloud)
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
        // The adapter's click callback passes on only the tag and ignores the position.
        wordCloudTagsAdapter = WordCloudTagsAdapter().apply {
            tagOnClickListener = { tag, position ->
                wordCloudTagOnClickListener?.invoke(tag)
                dismissDialog()
            }
        }
        v_word_cloud.apply {
            setAdapter(wordCloudTagsAdapter)
        }
        // The list is copied once here, so changes made to wordCloudTagList after the view is
        // created do not reach the cloud.
        wordCloudTagsAdapter.datas.addAll(wordCloudTagList)
        wordCloudTagsAdapter.notifyDataSetChanged()


        dialog?.setOnKeyListener(this)
    }

    /**
     * The back key is consumed and closes the dialog through dismissDialog. Every other key is
     * left to default handling.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissDialog()
            return true
        }
        return false
    }
}
