/*
 * Backs a document detail screen. Five request methods each subscribe to a MainRespository call,
 * map the result into a view object or a success flag, and post it to a matching
 * BusMutableLiveData; errors go either to ToastUtils or to a false flag. Every subscription joins
 * the shared disposables, which onCleared clears. Comment paging needs getDataList(pageSize,
 * persistenceId) to assign the data source factory before the inherited paging setup runs, and
 * commentDoc needs getDocContent to have posted content first.
 */
package com.melvilor.app.business.main.detail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.PagedList

import com.melvilor.app.business.main.MainRespository
import com.melvilor.app.business.main.detail.comments.CommentMoveEventDto
import com.melvilor.app.common.component.livedata.BusMutableLiveData
import com.melvilor.app.common.component.rx.CompositeDisposableComponent
import com.melvilor.app.common.utils.RxBus
import com.melvilor.app.core.view.toast.ToastUtils
import com.melvilor.app.core.viewmodel.listing.ListLiveDataSourceFactory
import com.melvilor.app.core.viewmodel.listing.Listing
import com.melvilor.app.core.viewmodel.listing.impl.SingleListViewModel

import io.reactivex.Observable

class DocDetailViewModel(//文档详情
        private val mainRespository: MainRespository) : ViewModel(),CompositeDisposableComponent,
        SingleListViewModel<DocCommentsDataSource, DocCommentVo> {

    /**
     * The same key and this same instance are passed to removeObservable in onCleared, so both
     * places must change together.
     */
    private val commentMoveEventObservable: Observable<CommentMoveEventDto> = RxBus.get().toObservable("RX_COMMENT_MOVE_EVENT", CommentMoveEventDto::class.java)
    var docContentLiveData: BusMutableLiveData<DocContentVo> = BusMutableLiveData()//文档内容
    var docRecommendLiveData: BusMutableLiveData<List<ArticleDocVo>> = BusMutableLiveData()//文档推荐内容

    var sendCommentLiveData: BusMutableLiveData<Boolean> = BusMutableLiveData()//提交评论事件
    var deleteCommentLiveData: BusMutableLiveData<Boolean> = BusMutableLiveData()//删除评论事件
    var collectDocLiveData: BusMutableLiveData<CollectDocResultVo> = BusMutableLiveData()//文档收藏事件
    var commentMoveEventLiveData: BusMutableLiveData<CommentMoveEventDto> = BusMutableLiveData()//评论移动事件

    /**
     * Only assigned in getDataList(pageSize, persistenceId); reading it before that throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var listingLiveDataSourceFactory: ListLiveDataSourceFactory<DocCommentsDataSource, DocCommentVo>


    override var dataListingLiveData: MutableLiveData<Listing<DocCommentVo>> = MutableLiveData()

    init {
        // Each bus event is forwarded with postValue, so it may come from any thread; the
        // subscription lasts until the disposables are cleared.
        this.getDisposables().add(commentMoveEventObservable.subscribe {
            this.commentMoveEventLiveData.postValue(it)
        })
    }

    override fun getDataList(config: PagedList.Config) {
        super.getDataList(config)
    }

    override fun refresh() {
        super.refresh()
    }

    override  fun retry(){
        super.retry()
    }

    override fun onCleared() {
        super.onCleared()
        // Releases the bus registration made at field initialisation, then disposes every
        // subscription this class added.
        RxBus.get().removeObservable("RX_COMMENT_MOVE_EVENT",commentMoveEventObservable)
        this.getDisposables().clear()
    }

    /**
     * 获取文档内容
     */
    fun getDocContent(persistenceId: String) {
        this.getDisposables().add(this.mainRespository.getDocContent(persistenceId)
                .subscribe({
                    val model = DocContentVo()
                    model.fromDto(it)
                    // Set after fromDto so the requested id is the one stored; commentDoc later
                    // reads it as the item id.
                    model.doc_id = persistenceId
                    this.docContentLiveData.postValue(model)
                }) {
                    ToastUtils.throwableHandler(it)
                })
    }

    /**
     * 获取推荐知识
     */
    fun getDocRecomment(persistenceId: String) {
        // The single id is wrapped in a list for the repository call; each result dto becomes one
        // ArticleDocVo, and an empty result posts an empty list.
        this.getDisposables().add(this.mainRespository.getRecommendDocs(arrayListOf(persistenceId))
                .subscribe({
                    val list = it.result.map { dto ->
                        val model = ArticleDocVo();
                        model.fromDto(dto)
                        model
                    }
                    this.docRecommendLiveData.postValue(list)
                }) {
                    ToastUtils.throwableHandler(it)
                })
    }


    /**
     * 获取评论列表
     */
    fun getDataList(pageSize: Int,persistenceId: String) {
        this.listingLiveDataSourceFactory = this.mainRespository.getDocComments(persistenceId)
        // With pageSize 20, the first load asks for 20 items and later pages for 20 each; a
        // prefetch distance of 1 requests the next page when the list is one item from its end.
        val config = PagedList.Config.Builder()
                .setPageSize(pageSize)
                .setInitialLoadSizeHint(pageSize)
                .setPrefetchDistance(1)
                .build()

        // Goes to the inherited config overload, which runs only after the factory above is set.
        this.getDataList(config)
    }

    /**
     * 提交文档评论
     */
    fun commentDoc(content: String, parentId: String? = null) {
        // Returns without posting anything if no document content has been loaded yet.
        val itemId = this.docContentLiveData.value?.doc_id ?: return
        this.getDisposables().add(this.mainRespository
                .commentDoc(itemId, content, parentId)
                .subscribe({
                    this.sendCommentLiveData.postValue(true)
                }) {
                    // A failure posts false instead of showing a toast, so the observer decides
                    // how to report it.
                    this.sendCommentLiveData.postValue(false)
                })
    }

    /**
     * 删除评论
     */
    fun deleteComment(commentId: String) {
        this.getDisposables().add(this.mainRespository.deleteComment(commentId)
                .subscribe({
                    this.deleteCommentLiveData.postValue(true)
                }) {
                    this.deleteCommentLiveData.postValue(false)
                })
    }

    /**
     * Both outcomes post a CollectDocResultVo that repeats the id and the requested isCollect and
     * differs only in isSuccess, so the observer can match the result to its item and action.
     */
    fun collectDoc(persistenceId: String, isCollect: Boolean) {
        this.getDisposables().add(this.mainRespository.collectDoc(arrayListOf(persistenceId), isCollect)
                .subscribe({
                    this.collectDocLiveData.postValue(CollectDocResultVo().apply {
                        item_id = persistenceId
                        this.isCollect = isCollect
                        isSuccess = true
                    })
                }) {
                    this.collectDocLiveData.postValue(CollectDocResultVo().apply {
                        item_id = persistenceId
                        this.isCollect = isCollect
                        isSuccess = false
                    })
                })

    }

}
