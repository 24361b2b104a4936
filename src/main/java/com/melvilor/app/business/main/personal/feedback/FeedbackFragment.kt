/*
 * Builds the feedback form: it lists feedback types, collects text, a contact and up to three
 * photos, then submits them through FeedbackModel. Loading starts in onLazyInitView. The
 * feedbackLiveData observer fills the type list and only then wires the commit button. A click
 * sends the form, shows a loading dialog, and waits for commitFeedbackLiveData. On success, that
 * observer posts a hide event carrying the article position from the intent and closes the
 * activity. Photo picking runs through EasyPhotos with request code 102. photoCount tracks how
 * many slots remain across picks.
 */
package com.melvilor.app.business.main.personal.feedback

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.melvilor.app.R
import com.melvilor.app.business.main.recommend.ArticlesPositionVo
import com.melvilor.app.common.utils.RxBus
import com.melvilor.app.core.view.dialog.DialogUtils
import com.melvilor.app.core.view.glide.GlideEngine
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo

import kotlinx.android.synthetic.main.fragment_feedback.view.*

import me.yokeyword.fragmentation.SupportFragment

import org.koin.androidx.viewmodel.ext.android.viewModel

class FeedbackFragment : SupportFragment() {

    val feedbackModel : FeedbackModel by viewModel()
    lateinit var feedbackTypeListAdapter : FeedbackTypeListAdapter
    lateinit var feedbackPhotoAdapter: FeedbackPhotoAdapter
    /**
     * Remaining photo slots, out of three. It caps each album request and is reduced in
     * onActivityResult by the number of photos returned.
     */
    private var photoCount = 3

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_feedback, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //初始化反馈id列表
        feedbackTypeListAdapter = FeedbackTypeListAdapter(context!!).apply {
            // The first type is preselected, so the commit always reads a position even if the
            // user never taps a type.
            selectPostion = 0
        }
        requireView().rv_feedback_type.layoutManager = LinearLayoutManager(context!!)
        requireView().rv_feedback_type.itemAnimator = DefaultItemAnimator()
        requireView().rv_feedback_type.adapter = feedbackTypeListAdapter
        //初始化上传图片列表
        feedbackPhotoAdapter = FeedbackPhotoAdapter(context!!)
        // A span of 1 with horizontal orientation lays the photos out as a single row that scrolls
        // sideways.
        requireView().rv_feedback_photo.layoutManager = GridLayoutManager(context!!, 1, RecyclerView.HORIZONTAL, false)
        requireView().rv_feedback_photo.itemAnimator = DefaultItemAnimator()
        requireView().rv_feedback_photo.setEmptyView(requireView().rv_feedback_photo_empty)
        requireView().rv_feedback_photo.adapter = feedbackPhotoAdapter

        //初始化反馈id返回
        feedbackModel.feedbackLiveData.observe(viewLifecycleOwner, Observer {
            //加入到反馈id列表
            feedbackTypeListAdapter.datas.addAll(it.feedbackTypeList)
            feedbackTypeListAdapter.notifyDataSetChanged()
            //提交
            requireView().btn_commit.setOnClickListener {
                // A missing persistence_id is sent as an empty string. The type comes from
                // selectPostion, which starts at 0; with no types listed the default type is sent.
                feedbackModel.commitArticleFeedback(
                    activity!!.intent.getStringExtra("persistence_id") ?: "",
                    (feedbackTypeListAdapter.datas.getOrNull(feedbackTypeListAdapter.selectPostion) ?: FeedbackTypeVo()).type,
                    requireView().input_feedback_content.text.toString(),
                    requireView().input_phone_or_email.text.toString(),
                    feedbackPhotoAdapter.datas
                )
                // The commitFeedbackLiveData observer dismisses this dialog on both success and
                // failure.
                DialogUtils.uploadLoadingDialog.showDialog()
            }
        })

        //提交反馈结果返回
        feedbackModel.commitFeedbackLiveData.observe(viewLifecycleOwner, Observer {
            DialogUtils.uploadLoadingDialog.dismissDialog()
            if (it) {
                ToastUtils.showShort("反馈提交成功")
                // This is -1 when the caller passed no position. The hide event is still posted
                // with that value.
                val position = activity!!.intent.getIntExtra("articles_position", -1)
                //头条文章 ，通知隐藏
                RxBus.get().postOfObservable("RX_RECOMMEND_ARTICLES_HIDE_EVENT", ArticlesPositionVo()
                    .apply {
                        this.position = position
                    })
                //关闭当前页面
                activity!!.finish()
            } else {
                ToastUtils.showShort("反馈提交失败")
            }
        })



        //返回
        requireView().btn_back.setOnClickListener {
            activity!!.onBackPressed()
        }


        //选择上传图片
        requireView().btn_add_img.setOnClickListener {
            // The album count is capped at the slots left. For example, after picking 2 photos
            // photoCount is 1, so the next album allows only one. At 0 a toast shows instead.
            if (photoCount > 0) {
                EasyPhotos
                    .createAlbum(this, false, GlideEngine.INSTANCE)
                    .setCount(photoCount)
                    .start(102)
            } else {
                ToastUtils.showShort("最多选择3张图片")
            }

        }

        //联系方式限制
        requireView().input_phone_or_email.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // This is re-evaluated on every edit. A contact of 7 or more characters enables
                // commit; 6 or fewer disables it.
                requireView().btn_commit.isEnabled = (requireView().input_phone_or_email.text.toString().length>6)
            }
        })
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        // Fragmentation calls this once, when the fragment is first shown, so the model's initial
        // load is not repeated on view recreation.
        super.onLazyInitView(savedInstanceState)
        //加载反馈id列表
        feedbackModel.init()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker, another request code or a missing result intent is ignored, so
        // neither the list nor photoCount changes.
        if (Activity.RESULT_OK == resultCode && requestCode == 102 && data != null) {
            val resultPhotos: ArrayList<Photo>? = data.getParcelableArrayListExtra("keyOfEasyPhotosResult")
            if (resultPhotos != null) {
                feedbackPhotoAdapter.datas.addAll(resultPhotos)
                feedbackPhotoAdapter.notifyDataSetChanged()
                // Subtracting the returned count keeps the total within three. For example, 3
                // slots minus 2 picks leaves 1.
                photoCount -= resultPhotos.size
            }
        }
    }
}
