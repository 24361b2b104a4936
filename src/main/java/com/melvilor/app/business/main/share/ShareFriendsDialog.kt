/*
 * Shows a full-screen share sheet with a four-column grid of share options, and turns a tapped
 * option into a share request. Each adapter listener asks ShareViewModel.shareApp for a code, and
 * the observer on shareAppResultLiveData branches on the code returned. Codes "1" and "2" hand a
 * link, text and a PNG icon to WechatViewModel.wechatShare. Code "3" copies the link to the
 * clipboard. The dialog closes after a successful WeChat result, a tap on the blank area or the
 * back key.
 */
package com.melvilor.app.business.main.share

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.Window
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.melvilor.app.R
import com.melvilor.app.business.main.MainViewModel
import com.melvilor.app.business.wechat.WechatRespDto
import com.melvilor.app.business.wechat.WechatViewModel
import com.melvilor.app.common.subutils.ClipboardUtils
import com.melvilor.app.common.ui.dialog.BaseDialogFragment
import com.melvilor.app.common.ui.dialog.DialogLayoutCallback
import com.melvilor.app.remote.bean.DocDto
import org.koin.androidx.viewmodel.ext.android.viewModel

class ShareFriendsDialog : BaseDialogFragment(), DialogInterface.OnKeyListener {

    private val shareViewModel: ShareViewModel by viewModel()
    private val wechatViewModel: WechatViewModel by viewModel()
    private val mainViewModel : MainViewModel by viewModel()

    private lateinit var p_blank: View
    private lateinit var rv_share_type: RecyclerView
    private lateinit var shareTypeListAdapter: ShareTypeListAdapter
    var docs : List<DocDto> = ArrayList()

    /**
     * The dialog attaches to whatever activity is on top when it is constructed; the cast throws
     * if that activity is not a FragmentActivity. initView fills the lateinit view fields, which
     * onViewCreated reads later.
     */
    init {
        init(ActivityUtils.getTopActivity() as FragmentActivity,
            object : DialogLayoutCallback {
                override fun bindTheme(): Int {
                    return R.style.CommonFullScreenDialogStyle
                }

                override fun bindLayout(): Int {
                    return R.layout.dialog_share_friends
                }

                override fun initView(dialog: BaseDialogFragment, contentView: View) {
                    p_blank = contentView.findViewById(R.id.p_blank)
                    rv_share_type = contentView.findViewById(R.id.rv_share_type)
                }


                override fun setWindowStyle(window: Window) {
                }

                override fun onCancel(dialog: BaseDialogFragment) {
                }

                override fun onDismiss(dialog: BaseDialogFragment) {
                }

            })
    }

    /**
     * Each entry pairs a type code with a label and an icon. The adapter receives a copy made in
     * onViewCreated, so this list itself is never handed to it.
     */
    private val shareTypeDataLists: ArrayList<ShareTypeVo> = arrayListOf(
        ShareTypeVo().apply {
            type = "2"
            type_name = "微信好友"
            type_img_id = R.mipmap.ic_wechat2
        },
        ShareTypeVo().apply {
            type = "3"
            type_name = "微信朋友圈"
            type_img_id = R.mipmap.ic_friends
        },
        ShareTypeVo().apply {
            type = "7"
            type_name = "复制链接"
            type_img_id = R.mipmap.ic_link
        }
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val initData = ArrayList<ShareTypeVo>()
        initData.addAll(shareTypeDataLists)

        // The three listeners request codes "1", "2" and "3". Those same codes select the branch
        // in the result observer below.
        shareTypeListAdapter = ShareTypeListAdapter(this.context!!, initData)
            .apply {
                wechatShareClickListener = {
                    shareViewModel.shareApp("1")
                }

                wechatFriendsShareClickListener = {
                    shareViewModel.shareApp("2")
                }
                linkShareClickListener = {
                    shareViewModel.shareApp("3")
                }
            }

        // With four columns, the three entries fit in a single row.
        rv_share_type.layoutManager = GridLayoutManager(this.context!!, 4, RecyclerView.VERTICAL, false)
        rv_share_type.itemAnimator = DefaultItemAnimator()
        rv_share_type.adapter = shareTypeListAdapter

        //监听分享的结果
        shareViewModel.shareAppResultLiveData.observe(viewLifecycleOwner, Observer<ShareAppVo> {

            // Any other type value from the result is ignored without feedback.
            when (it.type) {
                "1" -> {
                    // The bitmap is encoded to PNG bytes at quality 100 and then recycled, because
                    // only the byte array is passed on.
                    val myBmp = BitmapFactory.decodeResource(resources, R.mipmap.ic_melvilor3)
                    val imageByteArray =
                        ConvertUtils.bitmap2Bytes(myBmp, Bitmap.CompressFormat.PNG, 100)
                    myBmp!!.recycle()

                    // The text comes from share_app_text_audit when reviewStatus() is true and
                    // from share_app_text otherwise. The final false differs from the true in
                    // branch "2", which is the only other change besides the image.
                    wechatViewModel.wechatShare(
                        it.app_link,
                        if (mainViewModel.reviewStatus()) StringUtils.getString(R.string.share_app_text_audit) else StringUtils.getString(R.string.share_app_text),
                        "打破信息孤岛连接你我他",
                        imageByteArray,
                        false
                    )
                }

                "2" -> {
                    val myBmp = BitmapFactory.decodeResource(resources, R.drawable.img_melvilor)
                    val imageByteArray =
                        ConvertUtils.bitmap2Bytes(myBmp, Bitmap.CompressFormat.PNG, 100)
                    myBmp!!.recycle()

                    wechatViewModel.wechatShare(
                        it.app_link,
                        if (mainViewModel.reviewStatus()) StringUtils.getString(R.string.share_app_text_audit) else StringUtils.getString(R.string.share_app_text),
                        "打破信息孤岛连接你我他",
                        imageByteArray,
                        true
                    )
                }

                "3" -> {
                    // Only the link is copied here. No WeChat call is made, so the dialog stays
                    // open after the toast.
                    ClipboardUtils.copyText(it.app_link)
                    ToastUtils.showShort("分享链接已复制")
                }
            }

        })

        //监听微信分享结果
        wechatViewModel.wechatShareLiveData.observe(
            viewLifecycleOwner,
            Observer<WechatRespDto> {
                // Any non-zero errorCode shows an error toast and leaves the dialog open. Zero
                // shows success and dismisses it.
                if (it.errorCode != 0) {
                    ToastUtils.showShort("微信分享错误")
                } else {
                    ToastUtils.showShort("微信分享成功")
                    dismissDialog()
                }
            })

        // p_blank is the area outside the sheet, so a tap there closes the dialog.
        p_blank.setOnClickListener {
            dismissDialog()
        }

        // Registers onKey below so the dialog handles the back key itself.
        dialog?.setOnKeyListener(this)
    }

    /**
     * For back, it dismisses and returns true, which consumes the event so the default dialog
     * handling does not also run. Every other key returns false and is handled normally.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissDialog()
            true
        } else false
    }

}
