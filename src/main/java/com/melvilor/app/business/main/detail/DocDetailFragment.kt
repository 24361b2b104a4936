/*
 * Shows one document's detail screen: HTML content in a WebView, recommended articles, a paged
 * comment list, and a comment bar with comment, bookmark and share actions. onViewCreated hides
 * the three panels, builds both adapters and subscribes to view-model LiveData, and each panel
 * becomes visible only when its data arrives. onLazyInitView then starts the content and comment
 * fetches with persistenceId, which onViewCreated reads from the hosting activity's
 * "persistence_id" intent extra, so that assignment must come first. A content result in turn
 * requests recommendations, while share, bookmark and delete taps go through the view models and
 * their outcomes come back through LiveData observers as toasts or view updates.
 */
package com.melvilor.app.business.main.detail

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.paging.PagedList
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ThreadUtils
import com.melvilor.app.R
import com.melvilor.app.business.main.MainViewModel
import com.melvilor.app.business.main.detail.comments.ChildCommentsView
import com.melvilor.app.business.main.detail.comments.CommentBarView
import com.melvilor.app.business.main.detail.comments.CommentDialog
import com.melvilor.app.business.main.detail.comments.CommentMoveEventDto
import com.melvilor.app.business.main.detail.wordcloud.WordCloudButtonView
import com.melvilor.app.business.main.detail.wordcloud.WordCloudDialog
import com.melvilor.app.business.main.share.ShareDialog
import com.melvilor.app.business.main.share.ShareSelectDialog
import com.melvilor.app.business.main.share.ShareViewModel
import com.melvilor.app.business.wechat.WechatViewModel
import com.melvilor.app.common.utils.RxBus
import com.melvilor.app.remote.bean.DocDto
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import me.yokeyword.fragmentation.SupportFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class DocDetailFragment : SupportFragment() {

    private val docDetailViewModel: DocDetailViewModel by viewModel()
    private val shareViewModel: ShareViewModel by viewModel()
    private val wechatViewModel: WechatViewModel by viewModel()
    private val mainViewModel: MainViewModel by viewModel()

    private lateinit var docCommentPagedListAdapter: DocCommentPagedListAdapter
    private lateinit var articlesPagedListAdapter: ArticlesPagedListAdapter

    /**
     * Document key used by onLazyInitView for the content and comment requests and by the content
     * observer for recommendations; it stays empty until the last step of onViewCreated copies it
     * from the activity intent, or from an empty string when the extra is absent.
     */
    var persistenceId:String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_doc_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // All three panels start hidden so nothing shows before data arrives; the content observer
        // reveals content and comments, the recommendation observer reveals recommendations.
        requireView().findViewById<ConstraintLayout>(R.id.p_content).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.p_recommend).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.p_comments).visibility = View.GONE
        // The comment adapter gets three callbacks; each reply dialog shares docDetailViewModel,
        // so the posting is done there and the dialog only reports success.
        docCommentPagedListAdapter = with(DocCommentPagedListAdapter(context!!)) {
            commentClickListener = { viewHolder, docCommentVo, position ->
                val commentDialog = CommentDialog(docDetailViewModel).apply {
                    this.commentHint = "回复@${docCommentVo.nick_name}"
                    // A reply to a top-level comment uses that comment's id as parentId.
                    this.parentId = docCommentVo.comment_id
                    this.commentSuccessListener = {
                        val cv = viewHolder.getView<ChildCommentsView>(R.id.v_child_comments)
                        cv.cid = docCommentVo.comment_id
                        cv.loadChildComment()
                    }
                }
                commentDialog.showDialog()
            }
            // A reply to a child comment takes the child's id as parentId, but the reload below
            // still sets cid to the top-level comment's id, so the whole thread under that row is
            // fetched again; for example, replying to child 42 under comment 7 posts with parentId
            // 42 and reloads cid 7.
            childCommentClickListener = { viewHolder, docCommentVo, position, childCommentDto ->
                val commentDialog = CommentDialog(docDetailViewModel).apply {
                    this.commentHint = "回复@${childCommentDto.nick_name}"
                    this.parentId = childCommentDto.comment_id
                    this.commentSuccessListener = {
                        val cv = viewHolder.getView<ChildCommentsView>(R.id.v_child_comments)
                        cv.cid = docCommentVo.comment_id
                        cv.loadChildComment()
                    }
                }
                commentDialog.showDialog()
            }
            // Deletion only issues the request; the toast and the list refresh happen in the
            // deleteCommentLiveData observer.
            deleteClickListener = { viewHolder, docCommentVo, position ->
                docDetailViewModel.deleteComment(docCommentVo.comment_id)
            }

            this
        }
        requireView().findViewById<RecyclerView>(R.id.rv_doc_comments).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_doc_comments).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.rv_doc_comments).adapter = docCommentPagedListAdapter

        articlesPagedListAdapter = with(ArticlesPagedListAdapter(context!!)) {
            // Tapping a recommended article opens another detail screen through ARouter, passing
            // the article's item_id under the same "persistence_id" extra this screen reads.
            itemClickListener = { _, article, _ ->
                ARouter.getInstance()
                    .build("/detail/DocDetailActivity")
                    .withString("persistence_id",article.item_id)
                    .greenChannel()
                    .navigation()
            }
            this
        }
        requireView().findViewById<RecyclerView>(R.id.rv_doc_recommend).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_doc_recommend).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.rv_doc_recommend).adapter = articlesPagedListAdapter

        // The recommendation request is made here rather than in onLazyInitView, so
        // recommendations are fetched only after content has loaded, and again on every content
        // emission.
        docDetailViewModel.docContentLiveData.observe(viewLifecycleOwner,{
            docDetailViewModel.getDocRecomment(persistenceId)
            requireView().findViewById<ConstraintLayout>(R.id.p_content).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.p_comments).visibility = View.VISIBLE
            dealTitle(it)
            dealAttrs(it)
            dealContent(it)
            // The bookmark box is set from the server's collect flag whenever content arrives.
            requireView().findViewById<CommentBarView>(R.id.p_comment_bar).cb_bookmark.isChecked = it.collect
        })

        docDetailViewModel.docRecommendLiveData.observe(viewLifecycleOwner, {
            requireView().findViewById<ConstraintLayout>(R.id.p_recommend).visibility = View.VISIBLE
            // Each emission replaces what is shown, so a replayed list and a fresh fetch after the
            // view is recreated do not show twice.
            articlesPagedListAdapter.datas.clear()
            articlesPagedListAdapter.datas.addAll(it)
            articlesPagedListAdapter.notifyDataSetChanged()
        })

        // On a successful delete the whole comment list is refreshed, so the removed row
        // disappears.
        docDetailViewModel.deleteCommentLiveData.observe(viewLifecycleOwner, {
            if(it){
                ToastUtils.showShort("删除评论成功")
                docDetailViewModel.refresh()
            }else{
                ToastUtils.showShort("删除评论失败")
            }
        })

        // isCollect tells which action was attempted, so it picks the message both on success and
        // on failure; the bookmark box is only changed on success, leaving it as is after a failed
        // request.
        docDetailViewModel.collectDocLiveData.observe(viewLifecycleOwner,{
            if (it.isSuccess){
                if (it.isCollect){
                    requireView().findViewById<CommentBarView>(R.id.p_comment_bar).cb_bookmark.isChecked = true
                    ToastUtils.showShort("收藏成功")
                }else{
                    requireView().findViewById<CommentBarView>(R.id.p_comment_bar).cb_bookmark.isChecked = false
                    ToastUtils.showShort("取消收藏成功")
                }
            }else{
                if (it.isCollect){
                    ToastUtils.showShort("收藏失败")
                }else{
                    ToastUtils.showShort("取消收藏失败")
                }
            }
        })

        // Each emission carries a new Listing, so fresh observers are attached to its pagedList,
        // refreshState, loadingState and error; the paged list is handed to the adapter, which
        // diffs it in.
        docDetailViewModel.dataListingLiveData.observe(viewLifecycleOwner,{
            it.pagedList?.observe(viewLifecycleOwner, Observer {
                docCommentPagedListAdapter.submitList(it)
            })
            // states: 0 loading, 1 success, 2 empty / no more data, negative failure
            it.refreshState?.observe(viewLifecycleOwner,  Observer {
                // Any state except loading (0) ends the refresh indicator, whether the result was
                // success, empty or failure.
                if (it != 0) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_doc_comments).finishRefresh()
                }
                when (it) {
                    1 -> {
                        LogUtils.i("刷新成功")
                    }
                    2 -> {
                        LogUtils.i("空空如也")
                    }
                    else -> {
                        if (it < 0) {
                            LogUtils.i("刷新失败")
                        }
                    }
                }
            })
            it.loadingState?.observe(viewLifecycleOwner, Observer {
                // Load-more indicator is ended for every settled state, the same way as refresh.
                if (it != 0) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_doc_comments).finishLoadMore()
                }
                when (it) {
                    1 -> {
                        LogUtils.i("加载成功")
                    }
                    2 -> {
                        // State 2 means no more pages, so load-more is turned off and later swipes
                        // no longer call retry.
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_doc_comments).setEnableLoadMore(false)
                        LogUtils.i("没有更多数据")
                    }
                    else -> {
                        if (it < 0) {
                            LogUtils.i("加载失败")
                            ToastUtils.showShort("评论加载失败")
                        }
                    }
                }
            })
            // Error messages are shown directly as a toast, in addition to the failure handling in
            // the state observers.
            it.error?.observe(viewLifecycleOwner, {
                ToastUtils.showShort(it.message)
            })
        })

        docDetailViewModel.commentMoveEventLiveData.observe(viewLifecycleOwner, {
            // Scrolls by the target y minus the status bar and toolbar heights, so the comment
            // panel ends up just under the toolbar; for example, move2y 900 with a 60-pixel status
            // bar and a 150-pixel toolbar scrolls by 690 pixels.
            requireView().findViewById<NestedScrollView>(R.id.sv_doc_comments).scrollBy(0, it.move2y - BarUtils.getStatusBarHeight() - requireView().findViewById<Toolbar>(R.id.toolbar).height)
        })

        shareViewModel.shareDocResultLiveData.observe(viewLifecycleOwner,{
            // The category is the one passed to shareDoc below: "2" comes from the WeChat share
            // button and "3" from the friends share button; they differ in icon resource and in
            // the last wechatShare argument.
            when (it.category) {
                "2" -> {
                    // The share only proceeds when document content has loaded, since the title
                    // comes from it.
                    docDetailViewModel.docContentLiveData.value?.let { doc ->
                        val iconBitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_melvilor3)
                        val iconByteArray = ConvertUtils.bitmap2Bytes(iconBitmap, Bitmap.CompressFormat.PNG, 100)
                        // The bitmap is recycled right after encoding, since only the PNG bytes
                        // are passed on.
                        iconBitmap.recycle()
                        // The description text depends on mainViewModel.reviewStatus(), choosing
                        // between the audit text and the normal share text.
                        wechatViewModel.wechatShare(it.share_link,doc.title,if (mainViewModel.reviewStatus()) {
                            StringUtils.getString(R.string.share_app_text_audit)
                        }else{
                            StringUtils.getString(R.string.share_app_text)
                        },iconByteArray,false)
                    }
                }
                "3" -> {
                    docDetailViewModel.docContentLiveData.value?.let { doc ->
                        val iconBitmap = BitmapFactory.decodeResource(resources, R.drawable.img_melvilor)
                        val iconByteArray = ConvertUtils.bitmap2Bytes(iconBitmap, Bitmap.CompressFormat.PNG, 100)
                        iconBitmap.recycle()
                        wechatViewModel.wechatShare(it.share_link,doc.title,if (mainViewModel.reviewStatus()) {
                            StringUtils.getString(R.string.share_app_text_audit)
                        }else{
                            StringUtils.getString(R.string.share_app_text)
                        },iconByteArray,true)
                    }
                }
            }
        })

        wechatViewModel.wechatShareLiveData.observe(viewLifecycleOwner,{
            if (it.errorCode != 0){
                ToastUtils.showShort("微信分享失败")
            }else{
                ToastUtils.showShort("微信分享成功")
            }
        })

        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            activity!!.onBackPressed()
        }

        requireView().findViewById<WordCloudButtonView>(R.id.btn_word_cloud).setOnClickListener {
            // The id is read from the activity intent again here instead of from the field, with
            // an empty string when the extra is missing.
            val persistenceId = activity!!.intent.getStringExtra("persistence_id") ?: ""
            WordCloudDialog().apply {
                this.persistenceId = persistenceId
            }.showDialog()
        }

        // Pull-to-refresh is disabled; the layout is used only for load-more, which asks the view
        // model to retry loading the comment pages.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_doc_comments).setEnableRefresh(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_doc_comments).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                docDetailViewModel.retry()
            }

        })

        requireView().findViewById<ImageView>(R.id.btn_card_share).setOnClickListener {
            // Builds a single-item DocDto from the loaded content (id, title, url) for the card
            // share dialog; nothing happens before content exists.
            docDetailViewModel.docContentLiveData.value?.let {
                ShareDialog().apply {
                    this.docs.add(DocDto().apply {
                        this.doc_id = it.doc_id
                        this.title = it.title
                        this.url = it.url
                    })
                    this.isCardShareShow = true
                }.showDialog()
            }
        }
        requireView().findViewById<ImageView>(R.id.btn_wechat_share).setOnClickListener {
            docDetailViewModel.docContentLiveData.value?.let {
                // doc_id is asserted non-null; the result of this request arrives in the
                // shareDocResultLiveData observer above.
                shareViewModel.shareDoc(arrayListOf(it.doc_id!!),"2")
            }
        }
        requireView().findViewById<ImageView>(R.id.btn_friends_share).setOnClickListener {
            docDetailViewModel.docContentLiveData.value?.let {
                shareViewModel.shareDoc(arrayListOf(it.doc_id!!),"3")
            }
        }


        requireView().findViewById<CommentBarView>(R.id.p_comment_bar).tv_comment.setOnClickListener {
            // Records the comment panel's window position before the dialog opens, so the offset
            // reflects the current scroll.
            val position = intArrayOf(0,0);
            requireView().findViewById<ConstraintLayout>(R.id.p_comments).getLocationInWindow(position)
            val dto = CommentMoveEventDto(position[0],position[1])
            // The move event is posted half a second later on the UI thread, giving the dialog and
            // keyboard time to appear first.
            ThreadUtils.runOnUiThreadDelayed(Runnable {
                RxBus.get().postOfObservable("RX_COMMENT_MOVE_EVENT", dto)
            },500)
            // After a new top-level comment the whole comment list is refreshed.
            CommentDialog(docDetailViewModel).apply {
                commentSuccessListener = {
                    docDetailViewModel.refresh()
                }
            }.showDialog()
        }

        // Same flow as the tv_comment handler: capture the panel position, post the delayed move
        // event, then open the comment dialog.
        requireView().findViewById<CommentBarView>(R.id.p_comment_bar).btn_comment.setOnClickListener {
            val position = intArrayOf(0,0);
            requireView().findViewById<ConstraintLayout>(R.id.p_comments).getLocationInWindow(position)
            val dto = CommentMoveEventDto(position[0],position[1])
            ThreadUtils.runOnUiThreadDelayed(Runnable {
                RxBus.get().postOfObservable("RX_COMMENT_MOVE_EVENT", dto)
            },500)
            CommentDialog(docDetailViewModel).apply {
                commentSuccessListener = {
                    docDetailViewModel.refresh()
                }
            }.showDialog()
        }

        requireView().findViewById<CommentBarView>(R.id.p_comment_bar).cb_bookmark.setOnClickListener {
            docDetailViewModel.docContentLiveData.value?.doc_id?.let {
                // The second argument is the negation of cb_bookmark.isChecked as read when the
                // click handler runs; the box is set again from collectDocLiveData once the
                // request succeeds.
                docDetailViewModel.collectDoc(it,!requireView().findViewById<CommentBarView>(R.id.p_comment_bar).cb_bookmark.isChecked)
            }
        }

        requireView().findViewById<CommentBarView>(R.id.p_comment_bar).btn_share.setOnClickListener {
            docDetailViewModel.docContentLiveData.value?.let { doc ->
                ShareSelectDialog().apply {
                    // The select dialog calls back with a ShareDialog, and this listener adds the
                    // current document to that dialog's docs list.
                    this.shareOnlyOneClicklistener = {
                        shareDialog ->
                        doc.run {
                            shareDialog.docs.add(DocDto().apply {
                                this.doc_id = doc.doc_id
                                this.title = doc.title
                                this.url = doc.url
                            })
                        }
                    }
                }.showDialog()
            }
        }

        // While the soft keyboard is open, the placeholder view takes the reported keyboard height
        // and shrinks back as the height falls, so the content above it can stay in view; negative
        // heights are ignored.
        KeyboardUtils.registerSoftInputChangedListener(activity!!, { height ->
            if (height >= 0) {
                // The cast requires the placeholder to sit inside a LinearLayout.
                val layoutParams = requireView().findViewById<View>(R.id.v_placeholder).layoutParams as LinearLayout.LayoutParams
                layoutParams.height = height
                requireView().findViewById<View>(R.id.v_placeholder).layoutParams = layoutParams
            }
        })

        // Assigned at the end of onViewCreated; onLazyInitView depends on this value already being
        // set.
        persistenceId = activity!!.intent.getStringExtra("persistence_id") ?: ""
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)

        // Logs the id right before the fetches that use it.
        LogUtils.i(persistenceId)

        // Content and the first comment page are requested together; 20 is passed as the first
        // argument to getDataList.
        docDetailViewModel.getDocContent(persistenceId)
        docDetailViewModel.getDataList(20,persistenceId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the keyboard listener registered in onViewCreated, removing it from the
        // activity's window.
        KeyboardUtils.unregisterSoftInputChangedListener(activity!!.window)
    }

    private fun dealTitle(t: DocContentVo) {

    }

    private fun dealAttrs(t: DocContentVo) {

    }

    private fun dealContent(t: DocContentVo) {
        // The HTML string is loaded with no base URL, text/html and utf-8.
        requireView().findViewById<WebView>(R.id.tv_doc_content).loadDataWithBaseURL(null,t.content,"text/html", "utf-8",null)
    }
}
