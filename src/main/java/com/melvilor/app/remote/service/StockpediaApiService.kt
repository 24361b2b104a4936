/*
 * Declares the HTTP contract of the app's backend for Retrofit. Each method maps one endpoint to a
 * typed call: @Query values are appended to the URL, @Body objects are serialized by the
 * configured converter, and @Multipart parts are sent as a form upload. Calls return an RxJava
 * Single that emits the decoded response body, or a Completable that only reports success or
 * failure, and no request is sent until the result is subscribed. The implementation comes from
 * Retrofit.create. Because every path starts with a slash, it resolves against the host root of
 * the base URL and drops any path the base URL carries.
 */
package com.melvilor.app.remote.service

import com.melvilor.app.common.bean.EmptyDto
import com.melvilor.app.common.bean.Page
import com.melvilor.app.remote.bean.AddDocCollectsDto
import com.melvilor.app.remote.bean.AddDocCommentDto
import com.melvilor.app.remote.bean.AddDocFeedbackDto
import com.melvilor.app.remote.bean.AddDocSharesDto
import com.melvilor.app.remote.bean.AddDocSharesResultDto
import com.melvilor.app.remote.bean.AppBasicInfoDto
import com.melvilor.app.remote.bean.AppUpdateResultDto
import com.melvilor.app.remote.bean.ArticleDocDto
import com.melvilor.app.remote.bean.BookMarkDocDto
import com.melvilor.app.remote.bean.ChildrenCommentDocDto
import com.melvilor.app.remote.bean.CommentDocDto
import com.melvilor.app.remote.bean.ContactInfoDto
import com.melvilor.app.remote.bean.DocMarkStatDto
import com.melvilor.app.remote.bean.DocsDto
import com.melvilor.app.remote.bean.FeedbackCategoryDto
import com.melvilor.app.remote.bean.FeedbackInfoDto
import com.melvilor.app.remote.bean.HistoryDocDto
import com.melvilor.app.remote.bean.HotArticleDto
import com.melvilor.app.remote.bean.HotPointDocTabsDto
import com.melvilor.app.remote.bean.MainDocTabsDto
import com.melvilor.app.remote.bean.OperateDocsDto
import com.melvilor.app.remote.bean.ProtocolDocContentDto
import com.melvilor.app.remote.bean.RecommendArticleDocDto
import com.melvilor.app.remote.bean.ReviewDto
import com.melvilor.app.remote.bean.SearchDocDto
import com.melvilor.app.remote.bean.SearchDocResultDto
import com.melvilor.app.remote.bean.ShareAppDto
import com.melvilor.app.remote.bean.ShareDocDto
import com.melvilor.app.remote.bean.SimpleContentDocDto
import com.melvilor.app.remote.bean.SquareDocDto
import com.melvilor.app.remote.bean.UploadImagesResultDto
import com.melvilor.app.remote.bean.UserBindInfoDto
import com.melvilor.app.remote.bean.UserInfoRespDto
import com.melvilor.app.remote.bean.UserLoginRespDto
import com.melvilor.app.remote.bean.WechatBindReqDto
import com.melvilor.app.remote.bean.WechatLoginReqDto
import com.melvilor.app.remote.bean.WordCloudDto

import io.reactivex.Completable
import io.reactivex.Single

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Each subscription to a returned Single or Completable issues a new request, so resubscribing or
 * retrying repeats the call on the server. With the RxJava adapter, a non-2xx response ends the
 * stream with an HttpException instead of emitting a body. A body that cannot be decoded into the
 * declared type also fails the stream. Page and size values are passed through unchanged, and
 * nothing here checks their range. phoneLogin is a POST whose phone and code travel in the query
 * string rather than in a body. In uploadImages, the unnamed img part must be a MultipartBody.Part
 * that carries its own name and filename.
 */
interface StockpediaApiService {

    /**--------------------- 公共接口 ---------------------*/

    /**
     * APP审核状态
     */
    @GET("/api/stockpedia/app/review_status")
    fun reviewStatus(): Single<ReviewDto>

    /**
     * APP基本信息
     */
    @GET("/api/stockpedia/app/app_basic_info")
    fun appBasicInfo(): Single<AppBasicInfoDto>

    /**
     * 上传图片
     * @param img          图片
     * @param img_category 图片分类
     */
    @Multipart
    @POST("/api/stockpedia/app/upload_images")
    fun uploadImages(
        @Part img: MultipartBody.Part,
        @Part("img_category") img_category: RequestBody
    ): Single<UploadImagesResultDto>

    /**--------------------- 反馈 ----------------------*/

    /**
     * 反馈类别
     * @param category 类别 体验问题、内容问题、其它问题（默认显示第一个）
     */
    @GET("/api/stockpedia/app/feedback_category")
    fun feedbackCategory(
        @Query("category") category: String
    ): Single<FeedbackCategoryDto>

    /**
     * 提交反馈
     * @param feedback 反馈内容
     */
    @POST("/api/stockpedia/app/opinion_feedback")
    fun opinionFeedback(@Body feedback: FeedbackInfoDto): Completable

    /**--------------------- APP更新 --------------------*/

    /**
     * APP更新检测
     * @param versionCode 版本号
     * @param platform 平台类型
     */
    @GET("/api/stockpedia/app/check_version")
    fun checkVersion(
        @Query("v_str") versionCode: String,
        @Query("platform") platform: String
    ): Single<AppUpdateResultDto>

    /// --------------------- 分享 -----------------------/

    /**
     * 联系信息
     */
    @GET("/api/stockpedia/app/contact_info")
    fun getContactInfo(): Single<ContactInfoDto>

    /**
     * APP分享信息
     */
    @GET("/api/stockpedia/app/share_app")
    fun shareApp(): Single<ShareAppDto>

    /**--------------------- 用户 -----------------------*/

    /**
     * 查询用户信息
     */
    @GET("/api/stockpedia/app/auth/get_userinfo")
    fun getUserinfo(): Single<UserInfoRespDto>

    /**--------------------- 微信登录 -----------------------*/

    /**
     * 微信登录
     */
    @POST("/api/stockpedia/app/auth/wx_login")
    fun wxLogin(@Body dto: WechatLoginReqDto): Single<UserLoginRespDto>

    /**
     * 绑定微信登录
     */
    @POST("/api/stockpedia/app/user_bind/bind_wechat")
    fun bindWechat(@Body dto: WechatBindReqDto): Single<EmptyDto>

    /**
     * 解绑微信
     */
    @GET("/api/stockpedia/app/user_bind/unbind_wechat")
    fun unbindWechat(@Query("code") code: String): Single<EmptyDto>

    /**--------------------- 登录注册 -----------------------*/

    /**
     * 向手机发验证码
     * @param phone
     */
    @GET("/api/stockpedia/app/auth/get_phone_code")
    fun getPhoneCode(@Query("phone") phone: String): Single<EmptyDto>

    /**
     * 手机验证码登录
     * @param phone
     * @param code
     */
    @POST("/api/stockpedia/app/auth/phone_login")
    fun phoneLogin(@Query("phone") phone: String, @Query("code") code: String): Single<UserLoginRespDto>

    /**--------------------- 投资百科绑定相关 -----------------------*/

    /**
     * 绑定获取验证码
     * @param phone
     */
    @GET("/api/stockpedia/app/user_bind/get_bind_code")
    fun getBindCode(@Query("phone") phone: String): Single<EmptyDto>

    /**
     * 绑定手机
     * @param phone
     * @param code
     */
    @GET("/api/stockpedia/app/user_bind/bind_phone")
    fun bindPhone(@Query("phone") phone: String, @Query("code") code: String): Single<EmptyDto>

    /**
     * 解绑获取验证码
     * @param phone
     */
    @GET("/api/stockpedia/app/user_bind/get_unbind_code")
    fun getUnbindCode(@Query("phone") phone: String): Single<EmptyDto>

    /**
     * 解绑手机
     * @param phone
     * @param code
     */
    @GET("/api/stockpedia/app/user_bind/unbind_phone")
    fun unbindPhone(@Query("phone") phone: String, @Query("code") code: String): Single<EmptyDto>

    /**
     * 获取绑定情况
     */
    @GET("/api/stockpedia/app/user_bind/get_user_bind_info")
    fun getUserBindInfo(): Single<UserBindInfoDto>

    /**--------------------- 协议 -----------------------*/

    /**
     * 用户相关协议
     * @param category 协议类别
     */
    @GET("/api/stockpedia/app/protocol")
    fun userProtocol(@Query("category") category: String): Single<ProtocolDocContentDto>

    /**--------------------- 投资百科 ---------------------*/

    /**
     * 主页文档标签
     */
    @GET("/api/stockpedia/app/get_doc_tabs")
    fun getDocTabs(): Single<MainDocTabsDto>

    /**
     * 主页推荐文档
     */
    @POST("/api/stockpedia/app/doc/article_recommend")
    fun articleRecommend(@Body dto: OperateDocsDto): Single<RecommendArticleDocDto>

    /**
     * 根据标签-分页获取推荐内容
     */
    @GET("/api/stockpedia/app/get_article_list")
    fun getArticleList(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("doc_type") docType: String
    ): Single<Page<ArticleDocDto>>

    /**
     * 分页获取广场内容
     */
    @GET("/api/stockpedia/app/doc/square")
    fun getSquareArticleList(
        @Query("page") page: Int,
        @Query("size") size: Int
    ): Single<DocsDto<SquareDocDto>>

    /**--------------------- 文档阅读 -----------------------*/

    /**
     * 阅读文档内容
     */
    @GET("/api/stockpedia/app/doc/read_article")
    fun readArticleDoc(@Query("persistence_id") persistenceId: String): Single<SimpleContentDocDto>

    /**
     * 删除阅读历史
     */
    @POST("/api/stockpedia/app/doc/read_doc_list_del")
    fun delDocHistory(@Body dto: OperateDocsDto): Single<EmptyDto>

    /**
     * 添加反馈
     */
    @POST("/api/stockpedia/app/doc/feedback")
    fun feedbackDoc(@Body dto: AddDocFeedbackDto): Single<EmptyDto>

    /**
     * 添加评论
     */
    @POST("/api/stockpedia/app/doc/comment")
    fun commentDoc(@Body dto: AddDocCommentDto): Single<EmptyDto>

    /**
     * 做点赞
     */
    @GET("/api/stockpedia/app/doc/thumb_up")
    fun thumbUpDoc(
        @Query("persistence_id") persistenceId: String,
        @Query("add") add: String
    ): Single<EmptyDto>

    /**
     * 删除评论内容
     */
    @GET("/api/stockpedia/app/doc/del_comment")
    fun deleteComment(
        @Query("comment_id") comment_id: String
    ): Single<EmptyDto>

    /**
     * 文档被标记了什么，状态
     */
    @GET("/api/stockpedia/app/auth/get_mark_doc_stat")
    fun getDocMarkStat(): Single<DocMarkStatDto>

    /**
     * 收藏文档
     */
    @POST("/api/stockpedia/app/doc/collect")
    fun collectDoc(
        @Body dto: AddDocCollectsDto
    ): Single<EmptyDto>

    /**
     * 分享文档
     */
    @POST("/api/stockpedia/app/doc/share")
    fun shareDoc(
        @Body dto: AddDocSharesDto
    ): Single<AddDocSharesResultDto>

    /**
     * 根据分享链接的标识获取分享内容
     */
    @GET("/api/stockpedia/app/doc/get_share_info")
    fun getShareInfo(@Query("s") s: String): Single<AddDocSharesResultDto>

    /**
     * 当前文章评论
     */
    @GET("/api/stockpedia/app/doc/get_comment_doc_list")
    fun getCommentDocList(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("persistence_id") persistence_id: String
    ): Single<DocsDto<CommentDocDto>>

    /**
     * 当前父级下子级评论
     */
    @GET("/api/stockpedia/app/doc/get_children_comment")
    fun getChildrenComment(
        @Query("cid") cid: String
    ): Single<ChildrenCommentDocDto>

    /**
     * 搜索
     */
    @POST("/api/stockpedia/app/search")
    fun search(@Body dto: SearchDocDto): Single<SearchDocResultDto>

    /**--------------------- 收藏 -----------------------*/

    /**
     * 我的分享内容
     */
    @GET("/api/stockpedia/app/doc/share_list")
    fun getMyDocShareList(
        @Query("page") page: Int,
        @Query("size") size: Int
    ): Single<DocsDto<ShareDocDto>>

    /**
     * 获取文档阅读历史
     */
    @GET("/api/stockpedia/app/doc/read_list")
    fun getMyDocHistoryList(
        @Query("page") page: Int,
        @Query("size") size: Int
    ): Single<DocsDto<HistoryDocDto>>

    /**
     * 获取自己文档收藏列表
     */
    @GET("/api/stockpedia/app/doc/collect_list")
    fun getMyDocCollectList(
        @Query("page") page: Int,
        @Query("size") size: Int
    ): Single<DocsDto<BookMarkDocDto>>

    /**
     * 获取自己的评论列表
     */
    @GET("/api/stockpedia/app/doc/comment_list")
    fun getMyDocCommentList(
        @Query("page") page: Int,
        @Query("size") size: Int
    ): Single<DocsDto<CommentDocDto>>

    /// --------------------- 投资百科词云 -----------------------/

    /**
     * 文档词云
     */
    @GET("/api/stockpedia/uniondoc/word_cloud")
    fun wordCloud(@Query("persistence_id") persistence_id: String): Single<List<WordCloudDto>>

    /**--------------------- 热点追击 ----------------------*/

    /**
     * 热点追击主页tab标签
     */
    @GET("/api/stockpedia/app/hot/hot_doc_tabs")
    fun getHotDocTabs(): Single<HotPointDocTabsDto>

    /**
     * 热点追击对应的文章列表
     */
    @GET("/api/stockpedia/app/hot/hot_article")
    fun getHotArticleList(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("category") category: String,
        @Query("sort_category") sort_category: String,
    ): Single<Page<HotArticleDto>>

}
