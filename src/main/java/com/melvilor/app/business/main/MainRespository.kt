/*
 * A repository for the home screen that combines server calls, values saved on the device and
 * factories for paged lists. Each server call goes through the injected StockpediaApiService and
 * is composed with RxHelper.singleToMain, given a scheduler built from the AppExecutors.NETWORK
 * executor. Flags and cached tab lists live in SPUtils under fixed string keys, and each save
 * method must write the key its matching load method reads. Paged lists are returned as factories
 * whose data sources reuse the arguments captured at the call. The startup countdown uses
 * intervalRange(0, countTime + 1, 0, 1, unit), so countTime 3 emits 0, 1, 2 and 3, with the first
 * value at once.
 */
package com.melvilor.app.business.main

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.melvilor.app.business.main.detail.DocCommentVo
import com.melvilor.app.business.main.detail.DocCommentsDataSource
import com.melvilor.app.business.main.hotpoint.HotPointArticleDocVo
import com.melvilor.app.business.main.hotpoint.HotPointArticlesDataSource
import com.melvilor.app.business.main.recommend.ArticleDocVo
import com.melvilor.app.business.main.recommend.ArticlesDataSource
import com.melvilor.app.business.main.square.SquareDataSource
import com.melvilor.app.business.main.square.SquareDocVo
import com.melvilor.app.common.bean.EmptyDto
import com.melvilor.app.common.bean.LiveDataFactory
import com.melvilor.app.core.executors.AppExecutors
import com.melvilor.app.core.helper.RxHelper
import com.melvilor.app.core.viewmodel.listing.ListLiveDataSourceFactory
import com.melvilor.app.remote.bean.AddDocCollectsDto
import com.melvilor.app.remote.bean.AddDocCommentDto
import com.melvilor.app.remote.bean.AddDocSharesDto
import com.melvilor.app.remote.bean.AddDocSharesResultDto
import com.melvilor.app.remote.bean.AppBasicInfoDto
import com.melvilor.app.remote.bean.AppUpdateResultDto
import com.melvilor.app.remote.bean.HotPointDocTabsDto
import com.melvilor.app.remote.bean.MainDocTabsDto
import com.melvilor.app.remote.bean.OperateDocsDto
import com.melvilor.app.remote.bean.RecommendArticleDocDto
import com.melvilor.app.remote.bean.ReviewDto
import com.melvilor.app.remote.bean.SearchDocDto
import com.melvilor.app.remote.bean.SearchDocResultDto
import com.melvilor.app.remote.bean.ShareAppDto
import com.melvilor.app.remote.bean.SimpleContentDocDto
import com.melvilor.app.remote.bean.WordCloudDto
import com.melvilor.app.remote.service.StockpediaApiService
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.koin.core.KoinComponent
import org.koin.core.inject
import java.util.concurrent.TimeUnit

/**
 * 首页相关数据仓库
 */
class MainRespository : KoinComponent {

    /**
     * Koin's by inject() resolves this service lazily on first access, so building the repository
     * makes no network setup and needs no argument.
     */
    private val stockpediaApiService: StockpediaApiService by inject()

    /**
     * This one SPUtils instance holds every key used here, so a key string must match exactly
     * between its save and load methods.
     */
    private val spUtils: SPUtils by inject()


    /**
     * 启动倒计时
     */
    fun startupCountdown(countTime: Long, unit: TimeUnit): Flowable<Long> =
        Flowable.intervalRange(0, countTime + 1, 0, 1, unit)
            .compose(RxHelper.flowableToMain())


    /**
     * 是否第一次启动
     */
    fun isFirstStartup() = spUtils.getBoolean("sp_is_first_startup", true)

    /**
     * 保存 首次启动 信息
     */
    fun isFirstStartup(isFirst: Boolean) {
        // Overwrites the flag read by isFirstStartup(); until false is saved, that read returns
        // its default of true, so every launch counts as the first.
        spUtils.put("sp_is_first_startup", isFirst)
    }

    /**
     * 获取 app的基本信息
     */
    fun getFirstInfo(): Single<AppBasicInfoDto> = stockpediaApiService.appBasicInfo()
        .compose(RxHelper.singleToMain(Schedulers.from(AppExecutors.NETWORK.executor)))


    /**
     * 检测app更新
     */
    fun checkAppUpdate(): Single<AppUpdateResultDto> = stockpediaApiService.checkVersion(
        AppUtils.getAppVersionName(),
        "android"
    ).compose(RxHelper.singleToMain(Schedulers.from(AppExecutors.NETWORK.executor)))


    /**
     * 获取review 上线状态
     */
    fun getReviewStatus(): Single<ReviewDto> =
        stockpediaApiService.reviewStatus()
            .compose(RxHelper.singleToMain(Schedulers.from(AppExecutors.NETWORK.executor)))

    /**
     * 获取 本地存储的上线状态
     * 默认为 true
     */
    fun loadReviewStatus() = spUtils.getBoolean("sp_review_status", true)

    /**
     * 保存上线状态
     */
    fun storageReviewStatus(status: Boolean) {
        // Nothing here stores the result of getReviewStatus(); the caller must pass it in, or
        // loadReviewStatus() keeps returning its default of true.
        spUtils.put("sp_review_status", status)
    }

    /**
     * 从本地存储中获取 首页下 tabs list
     */
    fun loadMainTabs(): MainDocTabsDto {
        // The fallback "{}" is an empty JSON object, so with no cached tabs the parse gives a
        // MainDocTabsDto built without stored values instead of parsing an empty string.
        val mainTabs = spUtils.getString("sp_main_tabs", "{}")
        // The stored text is parsed back with fastjson, so renamed fields in MainDocTabsDto lose
        // their values from an older cached string.
        return JSON.parseObject(mainTabs, MainDocTabsDto::class.java)
    }

    /**
     * 保存首页下 tabs list
     */
    fun storageMainTabs(dto: MainDocTabsDto) {
        // Serialised with fastjson, the same library loadMainTabs() parses with, so the stored
        // text round-trips into the same type.
        val tabs = JSON.toJSONString(dto)
        // Replaces any earlier cached list under "sp_main_tabs"; only the latest tab list is kept.
        spUtils.put("sp_main_tabs", tabs)
    }

    /**
     * 从本地存储中获取 热点下 tabs list
     */
    fun loadHotPointDocTabs(): HotPointDocTabsDto {
        // As with the main tabs, "{}" gives an object without stored values when nothing has been
        // saved under "sp_hot_point_tabs".
        val hotPointTabs = spUtils.getString("sp_hot_point_tabs", "{}")
        // Parsed into HotPointDocTabsDto, the type storageHotPointDocTabs() writes under the same
        // key.
        return JSON.parseObject(hotPointTabs, HotPointDocTabsDto::class.java)
    }

    /**
     * 保存热点下 tabs list
     */
    fun storageHotPointDocTabs(dto: HotPointDocTabsDto) {
        // Serialised with fastjson to match the parse in loadHotPointDocTabs().
        val tabs = JSON.toJSONString(dto)
        // Overwrites the previous hot-point tab cache; the key must stay equal to the one in
        // loadHotPointDocTabs().
        spUtils.put("sp_hot_point_tabs", tabs)
    }


    /**
     * 获取首页下的tabs列表
     */
    fun getMainTabs(): Single<MainDocTabsDto> = stockpediaApiService.getDocTabs()
        .compose(
            RxHelper.singleToMain(
                Schedulers.from(AppExecutors.NETWORK.executor)
            )
        )

    /**
     * 获取热点下的tabs列表
     */
    fun getHotPointDocTabs(): Single<HotPointDocTabsDto> = stockpediaApiService.getHotDocTabs()
        .compose(
            RxHelper.singleToMain(
                Schedulers.from(AppExecutors.NETWORK.executor)
            )
        )

    /**
     * 搜索
     *
     * @param q 查询内容，搜索或者问答内容
     * @param cq 如果搜索关键词是全称或股票代码，返回股票所属行业的对应词，如果是行业是全称，返回行业的对应的股票代码，现在只处理全称
     * @param doc_type 文档类型 选填:ARTICLE文章,QA问答,NOTE笔记,TWITTER动态
     * @param tag_type 标签类型 ALL全部(默认)，STOCK股票、行业、工商A 、工商B、工商S
     * @param s_word_agg 搜索缩略结果 true返回(默认)
     * @param s_tag_agg 搜索标签 true返回(默认)
     * @param s_tag_agg_analysis 搜索标签分析
     * @param s_search 搜索值 true返回(默认)
     * @param s_desc 搜索标签描述 true返回(默认)
     */
    fun search(
        tag_agg_size: Long = 0,
        q: String = "",
        cq: String = "",
        doc_type: String = "",
        tag_type: String = "ALL",
        s_word_agg: Boolean = true,
        s_tag_agg: Boolean = true,
        s_tag_agg_analysis: Boolean = false,
        s_search: Boolean = true,
        s_desc: Boolean = true
    ): Single<SearchDocResultDto> = stockpediaApiService.search(
        SearchDocDto().apply {
            // Every parameter is copied onto the request body, so a caller who passes only q sends
            // tag_agg_size 0, tag_type "ALL", s_tag_agg_analysis false and the other four flags
            // true.
            this.tag_agg_size = tag_agg_size
            this.q = q
            this.cq = cq
            this.doc_type = doc_type
            this.tag_type = tag_type
            this.s_word_agg = s_word_agg
            this.s_tag_agg = s_tag_agg
            this.s_tag_agg_analysis = s_tag_agg_analysis
            this.s_search = s_search
            this.s_desc = s_desc
        }
    ).compose(
        RxHelper.singleToMain(
            Schedulers.from(AppExecutors.NETWORK.executor)
        )
    )

    /**
     * 笔记文档推荐文章
     */
    fun getRecommendDocs(persistenceIds: List<String>): Single<RecommendArticleDocDto> = stockpediaApiService.articleRecommend(
        OperateDocsDto().apply {
            // The ids are wrapped in an OperateDocsDto as the request body; the list is passed on
            // as given, empty or not.
            this.persistence_ids = persistenceIds
        }
    ).compose(
        RxHelper.singleToMain(
            Schedulers.from(AppExecutors.NETWORK.executor)
        )
    )

    /**
     * 获取主页面文章列表
     *
     * @param articleType 文章类型
     */
    fun getArticleDocs(articleType: String): LiveDataFactory<ArticlesDataSource, Int, ArticleDocVo> =
        object : LiveDataFactory<ArticlesDataSource, Int, ArticleDocVo>() {
            // Each call to dataSourceCreate() makes a new ArticlesDataSource with the articleType
            // captured by getArticleDocs, so a reload keeps the same type and a different type
            // needs a new factory.
            override fun dataSourceCreate(): ArticlesDataSource {
                // The data source gets only the type; it must fetch its own pages.
                return ArticlesDataSource(articleType)
            }
        }

    /**
     * 获取热点下的文章列表
     *
     * @param hotPointType 热点文章类型
     * @param hotPointSortType 排序类型
     */
    fun getHotPointDocs(hotPointType: String, hotPointSortType: String): LiveDataFactory<HotPointArticlesDataSource, Int, HotPointArticleDocVo> =
        object : LiveDataFactory<HotPointArticlesDataSource, Int, HotPointArticleDocVo>() {
            // Both hotPointType and hotPointSortType are captured, so every new data source from
            // this factory keeps the same type and sort order.
            override fun dataSourceCreate(): HotPointArticlesDataSource {
                // The argument order is type first, then sort type, matching the getHotPointDocs
                // parameters.
                return HotPointArticlesDataSource(hotPointType, hotPointSortType)
            }
        }


    /**
     * 获取广场的文档列表
     */
    fun getSquareDocs(): ListLiveDataSourceFactory<SquareDataSource, SquareDocVo> = object : ListLiveDataSourceFactory<SquareDataSource, SquareDocVo>() {
        // SquareDataSource takes no arguments, so every data source this factory creates is built
        // the same way.
        override fun dataSourceCreate(): SquareDataSource {
            return SquareDataSource()
        }

    }


    /**
     * 收藏文档
     *
     * @param persistenceIds 要收藏的文档id列表
     * @param isCollect 是否收藏：收藏传 1，取消收藏传 2
     */
    fun collectDoc(persistenceIds: List<String>, isCollect: Boolean): Single<EmptyDto> =
        stockpediaApiService.collectDoc(
            AddDocCollectsDto().apply {
                // All ids in the list share one collect or uncollect action in a single request.
                this.persistence_ids = persistenceIds
                // The boolean becomes the code the request expects: isCollect true sends add = 1
                // and false sends add = 2.
                this.add = if (isCollect) 1 else 2
            }
        ).compose(
            RxHelper.singleToMain(
                Schedulers.from(AppExecutors.NETWORK.executor)
            )
        )

    /**
     * 获取文档的简单内容
     */
    fun getDocContent(persistenceId: String): Single<SimpleContentDocDto> =
        stockpediaApiService.readArticleDoc(persistenceId)
            .compose(
                RxHelper.singleToMain(
                    Schedulers.from(AppExecutors.NETWORK.executor)
                )
            )

    /**
     * 获取文档的评论列表
     */
    fun getDocComments(persistenceId: String): ListLiveDataSourceFactory<DocCommentsDataSource, DocCommentVo> =
        object : ListLiveDataSourceFactory<DocCommentsDataSource, DocCommentVo>() {
            // The persistenceId from getDocComments is captured, so each new data source made on
            // reload loads comments for the same document.
            override fun dataSourceCreate(): DocCommentsDataSource {
                // One DocCommentsDataSource per creation; the id is its only input.
                return DocCommentsDataSource(persistenceId)
            }

        }


    /**
     * 评论文档
     */
    fun commentDoc(
        persistenceId: String,
        content: String,
        parentId: String? = null
    ): Single<EmptyDto> = stockpediaApiService.commentDoc(
        //二级或三级评论添加上 parentId
        AddDocCommentDto().apply {
            // The comment is tied to the document by its persistence id, whatever level it sits
            // at.
            this.persistence_id = persistenceId
            // parentId defaults to null, so a call without it sends no parent id and adds a
            // top-level comment.
            this.parent_id = parentId
            // The content is passed unchanged; this method does not check for empty text.
            this.content = content
        }
    ).compose(
        RxHelper.singleToMain(
            Schedulers.from(AppExecutors.NETWORK.executor)
        )
    )


    /**
     * 删除评论
     */
    fun deleteComment(commentId: String): Single<EmptyDto> = stockpediaApiService.deleteComment(
        commentId
    ).compose(
        RxHelper.singleToMain(
            Schedulers.from(AppExecutors.NETWORK.executor)
        )
    )

    /**
     * 分享文档
     *
     * @param persistenceIds 文档持久id列表
     */
    fun shareDoc(
        persistenceIds: List<String>,
        category: String
    ): Single<AddDocSharesResultDto> = stockpediaApiService.shareDoc(
        AddDocSharesDto().apply {
            // Like collectDoc, one request covers every id in the list.
            this.persistence_ids = persistenceIds
            // category is passed through as given and not checked here.
            this.category = category
        }
    ).compose(
        RxHelper.singleToMain(
            Schedulers.from(AppExecutors.NETWORK.executor)
        )
    )

    /**
     * 分享app
     */
    fun shareApp(): Single<ShareAppDto> = stockpediaApiService.shareApp()
        .compose(
            RxHelper.singleToMain(
                Schedulers.from(AppExecutors.NETWORK.executor)
            )
        )

    /**
     * 获取文档的词云
     */
    fun getWordCloud(persistenceId: String): Single<List<WordCloudDto>> =
        stockpediaApiService.wordCloud(persistenceId)
            .compose(
                RxHelper.singleToMain(
                    Schedulers.from(AppExecutors.NETWORK.executor)
                )
            )

}
