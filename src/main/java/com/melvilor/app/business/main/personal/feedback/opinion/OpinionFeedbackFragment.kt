/*
 * Builds the opinion feedback form: a single-choice list of feedback types, a horizontal strip of
 * picked photos, and fields for the feedback text and a phone number or email. onLazyInitView asks
 * the view model to load, and feedbackLiveData then fills the type list and only at that point
 * wires the commit button. Commit sends the selected type, both texts and the picked photos to the
 * model and shows a loading dialog. commitFeedbackLiveData dismisses that dialog, then either
 * finishes the activity or shows a failure toast. photoCount holds how many more photos may still
 * be picked.
 */
package com.melvilor.app.business.main.personal.feedback.opinion

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.melvilor.app.R
import com.melvilor.app.business.main.personal.feedback.FeedbackPhotoAdapter
import com.melvilor.app.core.view.dialog.DialogUtils
import com.melvilor.app.core.view.glide.GlideEngine
import com.melvilor.app.core.view.recyclerview.EmptyRecyclerView
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import me.yokeyword.fragmentation.SupportFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class OpinionFeedbackFragment : SupportFragment() {
    val opinionFeedbackModel:OpinionFeedbackModel by viewModel()
    private lateinit var opinionFeedbackTypeListAdapter:OpinionFeedbackTypeListAdapter
    private lateinit var feedbackPhotoAdapter: FeedbackPhotoAdapter
    /**
     * Remaining picks out of three, lowered in onActivityResult: after picking 2, the album opens
     * with setCount(1), and at 0 the add button only shows a toast.
     */
    private var photoCount=3
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_opinion_feedback, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        opinionFeedbackTypeListAdapter=OpinionFeedbackTypeListAdapter(requireContext())
        // Commit reads datas[selectPostion], so the first row is preselected to give a valid index
        // once the list has items.
        opinionFeedbackTypeListAdapter.selectPostion = 0
        requireView().findViewById<RecyclerView>(R.id.rv_feedback_type).layoutManager= LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_feedback_type).itemAnimator= DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.rv_feedback_type).adapter=opinionFeedbackTypeListAdapter

        feedbackPhotoAdapter= FeedbackPhotoAdapter(requireContext())
        // A span count of 1 with horizontal orientation lays the photos out in a single row that
        // scrolls sideways.
        requireView().findViewById<EmptyRecyclerView>(R.id.rv_feedback_photo).layoutManager=GridLayoutManager(requireContext(),1,GridLayoutManager.HORIZONTAL,false)
        requireView().findViewById<EmptyRecyclerView>(R.id.rv_feedback_photo).itemAnimator=DefaultItemAnimator()
        requireView().findViewById<EmptyRecyclerView>(R.id.rv_feedback_photo).setEmptyView(requireView().findViewById<TextView>(R.id.rv_feedback_photo_empty))
        requireView().findViewById<EmptyRecyclerView>(R.id.rv_feedback_photo).adapter=feedbackPhotoAdapter

        opinionFeedbackModel.feedbackLiveData.observe(viewLifecycleOwner, Observer {
            // Each emission appends to the existing items rather than replacing them, so a second
            // emission would list the types twice.
            opinionFeedbackTypeListAdapter.datas.addAll(it.feedbackTypeList)
            opinionFeedbackTypeListAdapter.notifyDataSetChanged()
            // Setting the listener inside the observer means the button does nothing until the
            // types have arrived; each later emission replaces the earlier listener.
            requireView().findViewById<Button>(R.id.btn_commit).setOnClickListener {
                opinionFeedbackModel.commitOpinionFeedback(opinionFeedbackTypeListAdapter.datas[opinionFeedbackTypeListAdapter.selectPostion].type,
                    requireView().findViewById<EditText>(R.id.input_feedback_content).text.toString(),
                    requireView().findViewById<EditText>(R.id.input_phone_or_email).text.toString(),feedbackPhotoAdapter.datas)
                // The dialog stays up until the commitFeedbackLiveData observer below dismisses
                // it.
                DialogUtils.uploadLoadingDialog.showDialog()
            }
        })
        opinionFeedbackModel.commitFeedbackLiveData.observe(viewLifecycleOwner, Observer {
            DialogUtils.uploadLoadingDialog.dismissDialog()
            if(it){
                ToastUtils.showShort("反馈提交成功")
                activity!!.finish()
            }else{
                ToastUtils.showShort("反馈提交失败")
            }
        })
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {

            activity!!.onBackPressed()
        }

        requireView().findViewById<FrameLayout>(R.id.btn_add_img).setOnClickListener {
            if(photoCount>0) {
                // The request code 101 must match the branch in onActivityResult, and setCount
                // limits the pick to the photos still allowed.
                EasyPhotos.createAlbum(this,false , GlideEngine.INSTANCE)
                    .setCount(photoCount)
                    .start(101)
            }else{
                ToastUtils.showShort("最多选择3张图片")
            }
        }
        requireView().findViewById<EditText>(R.id.input_phone_or_email).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The button is enabled only while the contact field holds more than 6 characters,
                // so 7 characters enables it and 6 disables it.
                requireView().findViewById<Button>(R.id.btn_commit).isEnabled=(requireView().findViewById<EditText>(R.id.input_phone_or_email).text.toString().length>6)
            }
        })
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // Requests the data that feedbackLiveData later delivers to the type list and the commit
        // wiring.
        opinionFeedbackModel.init()
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                // If the intent or the photo list is missing, the adapter and photoCount stay
                // unchanged.
                101 -> if (data != null) {
                    val resultPhotos: ArrayList<Photo>? = data.getParcelableArrayListExtra("keyOfEasyPhotosResult")
                    if (resultPhotos != null) {
                        feedbackPhotoAdapter.datas.addAll(resultPhotos)
                        feedbackPhotoAdapter.notifyDataSetChanged()
                        // Keeps the next album call within the limit: 3 minus 2 returned photos
                        // leaves 1.
                        photoCount=photoCount- resultPhotos.size
                    }
                }
            }
        }

    }
}
