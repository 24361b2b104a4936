/*
 * A full-screen dialog that shares the documents in docs as a rendered card image, as a WeChat
 * chat or moments link, or as a copied link. Tapping a share type either asks ShareViewModel for a
 * share record under a category code or, once the card is showing, draws p_card_share into PNG
 * bytes and hands them to WechatViewModel. The share-result observer does the follow-up: "1" fills
 * and reveals the card, "2" and "3" send a link share with a thumbnail, and "7" copies the link.
 * The caller sets docs and isCardShareShow before the view is created, and a successful WeChat
 * result dismisses the dialog.
 */
package com.melvilor.app.business.main.share

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.melvilor.app.R
import com.melvilor.app.business.main.MainViewModel
import com.melvilor.app.business.wechat.WechatViewModel
import com.melvilor.app.common.subutils.ClipboardUtils
import com.melvilor.app.common.ui.dialog.BaseDialogFragment
import com.melvilor.app.common.ui.dialog.DialogLayoutCallback
import com.melvilor.app.core.view.glide.GlideUtils
import com.melvilor.app.remote.bean.AddDocSharesResultDto
import com.melvilor.app.remote.bean.DocDto
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The dialog is its own key listener, so the back key closes it through dismissDialog.
 */
class ShareDialog : BaseDialogFragment(),DialogInterface.OnKeyListener{

    /**
     * Tapping p_blank dismisses the dialog. p_card_share is the card that is drawn into a bitmap
     * for image shares.
     */
    private lateinit var p_blank: View
    private lateinit var p_card_share: View
    private lateinit var shareTypeListAdapter: ShareTypeListAdapter

    private lateinit var rv_share_type: RecyclerView
    private lateinit var img_avatar: ImageView
    private lateinit var tv_nick_name: TextView
    private lateinit var rv_share_docs: RecyclerView
    private lateinit var tv_share_docs_count: TextView
    private lateinit var img_qrcode: ImageView
    private lateinit var tv_app_desc: TextView

    /**
     * Koin supplies these view models to this fragment. ShareViewModel creates share records,
     * WechatViewModel sends to WeChat and reports the result, and MainViewModel's reviewStatus
     * switches several texts to their audit variants.
     */
    private val shareViewModel by viewModel<ShareViewModel>()
    private val wechatViewModel by viewModel<WechatViewModel>()
    private val mainViewModel by viewModel<MainViewModel>()

    /**
     * This is the fixed master list of share types. onViewCreated copies it into a fresh list, so
     * showCardShare can remove entries from the adapter without changing this list. Each type code
     * is also the category string passed to shareDoc and matched in the result observer.
     */
    private val shareTypeDataLists: ArrayList<ShareTypeVo>

    init {
        // Registers the theme, layout and view binding against the current top activity, and the
        // cast throws if that activity is not a FragmentActivity. initView assigns every lateinit
        // view, so none may be read before it runs.
        init(ActivityUtils.getTopActivity() as FragmentActivity,
            object : DialogLayoutCallback {
                override fun bindTheme(): Int {
                    return R.style.CommonFullScreenDialogStyle
                }

                override fun bindLayout(): Int {
                    return R.layout.dialog_share
                }

                override fun initView(dialog: BaseDialogFragment, contentView: View) {
                    p_blank = contentView.findViewById(R.id.p_blank)
                    p_card_share = contentView.findViewById(R.id.p_card_share)
                    img_avatar = contentView.findViewById(R.id.img_avatar)
                    tv_nick_name = contentView.findViewById(R.id.tv_nick_name)
                    rv_share_docs = contentView.findViewById(R.id.rv_share_docs)
                    tv_share_docs_count = contentView.findViewById(R.id.tv_share_docs_count)
                    img_qrcode = contentView.findViewById(R.id.img_qrcode)
                    rv_share_type= contentView.findViewById(R.id.rv_share_type)
                    tv_app_desc= contentView.findViewById(R.id.tv_app_desc)
                }

                override fun setWindowStyle(window: Window) {

                }

                override fun onDismiss(dialog: BaseDialogFragment) {

                }

                override fun onCancel(dialog: BaseDialogFragment) {

                }

            })

        shareTypeDataLists= arrayListOf(
            ShareTypeVo().apply {
                type="1"
                type_name="分享卡片"
                type_img_id=R.mipmap.ic_card
            },
            ShareTypeVo().apply {
                type="2"
                type_name="微信好友"
                type_img_id=R.mipmap.ic_wechat2
            },
            ShareTypeVo().apply {
                type="3"
                type_name="微信朋友圈"
                type_img_id=R.mipmap.ic_friends
            },
            ShareTypeVo().apply {
                type="7"
                type_name="复制链接"
                type_img_id=R.mipmap.ic_link
            }
        )
    }

    /**
     * 是否显示卡片分享
     */
    var isCardShareShow: Boolean = false
    /**
     * docs holds the documents to share and is set by the caller. Every shareDoc call maps them
     * with !!, so each must carry a non-null doc_id. docs[0].title becomes the WeChat title.
     */
    var docs: MutableList<DocDto> = mutableListOf()
    private lateinit var shareDocListAdapter: ShareDocListAdapter

    @SuppressLint("FragmentLiveDataObserve")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When reviewStatus is true, the audit variant of the app description is shown on the
        // card.
        tv_app_desc.text = if (mainViewModel.reviewStatus()) {
            StringUtils.getString(R.string.app_desc_text_audit)
        } else {
            StringUtils.getString(R.string.app_desc_text)
        }


        val shareTypes = ArrayList<ShareTypeVo>()
        shareTypes.addAll(shareTypeDataLists)

        shareTypeListAdapter = ShareTypeListAdapter(context!!, shareTypes)
        // The card entry asks for a category "1" record, and the result observer then builds and
        // shows the card.
        shareTypeListAdapter.cardShareClickListener = {
            shareViewModel.shareDoc(docs.map { it.doc_id!! }, "1")
        }

        // Before the card exists, this requests a category "2" link record. Once the card is
        // shown, it captures p_card_share as a PNG at quality 100 and sends it as an image with a
        // separate thumbnail, with false selecting chat. Each bitmap is recycled right after
        // encoding because only the bytes are passed on.
        shareTypeListAdapter.wechatShareClickListener = {
            if(isCardShareShow){
                val bitmap_melvilor =
                    BitmapFactory.decodeResource(resources, R.mipmap.ic_melvilor3)

                val thumbBytes = ConvertUtils.bitmap2Bytes(bitmap_melvilor, Bitmap.CompressFormat.PNG, 100)

                bitmap_melvilor.recycle()

                val cardBitmap=ConvertUtils.view2Bitmap(p_card_share)

                val cardBytes= ConvertUtils.bitmap2Bytes(cardBitmap, Bitmap.CompressFormat.PNG, 100)

                cardBitmap.recycle()
                wechatViewModel.wechatImageShare(cardBytes,thumbBytes,false)
            }else{
                shareViewModel.shareDoc(docs.map { it.doc_id!! }, "2")
            }

        }
        // This mirrors the chat handler for moments, with a different thumbnail resource, category
        // "3", and true as the last argument.
        shareTypeListAdapter.wechatFriendsShareClickListener = {
            if(isCardShareShow){
                val bitmap_melvilor =
                    BitmapFactory.decodeResource(resources, R.drawable.img_melvilor)

                val thumbBytes = ConvertUtils.bitmap2Bytes(bitmap_melvilor, Bitmap.CompressFormat.PNG, 100)

                bitmap_melvilor.recycle()

                val cardBitmap=ConvertUtils.view2Bitmap(p_card_share)

                val cardBytes= ConvertUtils.bitmap2Bytes(cardBitmap, Bitmap.CompressFormat.PNG, 100)

                cardBitmap.recycle()
                wechatViewModel.wechatImageShare(cardBytes,thumbBytes,true)
            }else{
                shareViewModel.shareDoc(docs.map { it.doc_id!! }, "3")
            }
        }
        shareTypeListAdapter.linkShareClickListener = {
            shareViewModel.shareDoc(docs.map { it.doc_id!! }, "7")
        }

        // Four columns fit the four initial types in one row. After showCardShare removes two
        // types, two cells remain.
        rv_share_type.layoutManager =GridLayoutManager(context!!,4,RecyclerView.VERTICAL,false)
        rv_share_type.itemAnimator = DefaultItemAnimator()
        rv_share_type.adapter=shareTypeListAdapter

        shareDocListAdapter= ShareDocListAdapter(context!!)
        rv_share_docs.layoutManager=LinearLayoutManager(context!!)
        rv_share_docs.itemAnimator= DefaultItemAnimator()
        rv_share_docs.adapter=shareDocListAdapter

        // Tying the observer to viewLifecycleOwner stops updates once the view is destroyed.
        shareViewModel.shareDocResultLiveData.observe(viewLifecycleOwner, Observer {
            when (it.category) {
                "1" -> {
                    isCardShareShow = true
                    showCardShare(it)
                }

                "2" -> {
                    // With an empty docs list nothing is sent, since docs[0] supplies the title.
                    if (docs.isNotEmpty()) {
                        val bitmap_melvilor =
                            BitmapFactory.decodeResource(resources, R.mipmap.ic_melvilor3)

                        val thumbData = ConvertUtils.bitmap2Bytes(bitmap_melvilor, Bitmap.CompressFormat.PNG, 100)
                        bitmap_melvilor.recycle()


                        // With three docs the description embeds the count 3, while a single doc
                        // uses the app share text, or its audit variant.
                        val description = if (docs.size > 1) {
                            "还有${docs.size}篇超有用的文章"
                        } else {
                            if (mainViewModel.reviewStatus()) {
                                StringUtils.getString(R.string.share_app_text_audit)
                            } else {
                                StringUtils.getString(R.string.share_app_text)
                            }

                        }

                        wechatViewModel.wechatShare(
                            it.share_link,
                            docs[0].title,
                            description,
                            thumbData,
                            false
                        )
                    }
                }
                "3" -> {
                    if (docs.isNotEmpty()) {
                        val bitmap_melvilor: Bitmap =
                            BitmapFactory.decodeResource(resources, R.drawable.img_melvilor)
                        val thumbData = ConvertUtils.bitmap2Bytes(bitmap_melvilor, Bitmap.CompressFormat.PNG, 100)
                        bitmap_melvilor.recycle()

                        val description = if (docs.size > 1) {
                            "还有${docs.size}篇超有用的文章"
                        } else {
                            if (mainViewModel.reviewStatus()) {
                                StringUtils.getString(R.string.share_app_text_audit)
                            } else {
                                StringUtils.getString(R.string.share_app_text)
                            }
                        }

                        wechatViewModel.wechatShare(
                            it.share_link,
                            docs[0].title,
                            description,
                            thumbData,
                            true
                        )
                    }
                }
                "7" -> {
                    // Category "7" only copies the returned link and confirms with a toast; the
                    // dialog stays open.
                    ClipboardUtils.copyText(it.share_link)
                    ToastUtils.showShort("分享链接已复制")
                }
            }
        })

        // An errorCode of 0 counts as success and closes the dialog. Any other code shows the
        // failure toast and leaves the dialog open so the user can try again.
        wechatViewModel.wechatShareLiveData.observe(viewLifecycleOwner, Observer {
            if(it.errorCode!=0){
                ToastUtils.showShort("微信分享失败")
            }else{
                ToastUtils.showShort("微信分享成功")
                dismissDialog()
            }
        })

        // Setting a listener, even an empty one, makes the card take its own taps.
        p_card_share.setOnClickListener {

        }

        p_blank.setOnClickListener {
            dismissDialog()
        }

        // Installing the listener here routes the back key to onKey.
        dialog?.setOnKeyListener(this)

        // If the caller opened the dialog with isCardShareShow already true, the card record is
        // requested at once, so the card appears without a tap.
        if (isCardShareShow) {
            shareViewModel.shareDoc(docs.map { it.doc_id!! }, "1")
        }

    }

    /**
     * onKey consumes Back and dismisses the dialog. Every other key returns false and keeps its
     * default handling.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        when(keyCode){
            KeyEvent.KEYCODE_BACK->{
                dismissDialog()
                return true
            }
        }

        return false
    }


    /**
     * Matching types are collected first and removed afterwards because removing inside forEach
     * would throw ConcurrentModificationException. Only the two WeChat entries are left, and their
     * handlers now take the image-share branch since isCardShareShow is true.
     */
    private fun showCardShare(dto: AddDocSharesResultDto) {

        //分享卡片 复制链接 不显示

        val removedTypes = arrayListOf<ShareTypeVo>()

        shareTypeListAdapter.run {
            datas.forEach {
                if (it.type=="1"||it.type=="7") {
                    removedTypes.add(it)
                }
            }

            datas.removeAll(removedTypes)
            notifyDataSetChanged()

        }


        // Each returned doc is converted into a list item, and the items are appended to the
        // adapter's existing data.
        val shareDocs=dto.docs.map {
            ShareDocVo().apply {
                fromDto(it)
            }
        }

        shareDocListAdapter.datas.addAll(shareDocs)

        GlideUtils.loadAvatar(dto.userinfo.avatar_url,img_avatar)

        GlideUtils.loadImage(dto.qrcode,img_qrcode)

        tv_nick_name.text=dto.userinfo.nickname

        // The count line appears only for more than one doc. For example, two docs make it visible
        // with a total of 2 taken from itemCount.
        if(shareDocs.size>1){
            tv_share_docs_count.visibility=View.VISIBLE

            tv_share_docs_count.text="共计${shareDocListAdapter.itemCount}篇，扫描二维码查看完整内容"
        }else{
            tv_share_docs_count.visibility=View.GONE
        }

        shareDocListAdapter.notifyDataSetChanged()

        // The card is made visible only after its data is bound. The image-share handlers capture
        // it with view2Bitmap, so they depend on this step having run.
        p_card_share.visibility=View.VISIBLE

    }
}
