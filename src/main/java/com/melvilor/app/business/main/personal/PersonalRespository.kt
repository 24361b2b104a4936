/*
 * Gathers the personal-area operations behind one repository: remote calls go through the injected
 * API service, wrapped in Rx types and passed through RxHelper transformers, and the access token
 * and user profile are stored locally in SPUtils. Every Single, Flowable or Completable returned
 * here is cold, so no request is sent until the caller subscribes. List screens get factories that
 * create a fresh data source on each request. The feedback methods first upload each photo as a
 * multipart request, then send the collected image URLs along with the form fields.
 */
package com.melvilor.app.business.main.personal

import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.SPUtils
import com.melvilor.app.business.main.personal.bookmark.BookMarkDocVo
import com.melvilor.app.business.main.personal.bookmark.MyBookMarkDataSource
import com.melvilor.app.business.main.personal.comment.CommentDocVo
import com.melvilor.app.business.main.personal.comment.MyCommentDataSource
import com.melvilor.app.business.main.personal.history.HistoryDataSource
import com.melvilor.app.business.main.personal.history.HistoryDocVo
import com.melvilor.app.business.main.personal.share.MyShareDataSource
import com.melvilor.app.business.main.personal.share.ShareDocVo
import com.melvilor.app.common.bean.EmptyDto
import com.melvilor.app.core.executors.AppExecutors
import com.melvilor.app.core.helper.RxHelper
import com.melvilor.app.core.viewmodel.listing.ListLiveDataSourceFactory
import com.melvilor.app.remote.bean.AddDocCollectsDto
import com.melvilor.app.remote.bean.AddDocFeedbackDto
import com.melvilor.app.remote.bean.ContactInfoDto
import com.melvilor.app.remote.bean.DocMarkStatDto
import com.melvilor.app.remote.bean.FeedbackCategoryDto
import com.melvilor.app.remote.bean.FeedbackInfoDto
import com.melvilor.app.remote.bean.OperateDocsDto
import com.melvilor.app.remote.bean.ProtocolDocContentDto
import com.melvilor.app.remote.bean.UploadImagesResultDto
import com.melvilor.app.remote.bean.UserBindInfoDto
import com.melvilor.app.remote.bean.UserInfoDto
import com.melvilor.app.remote.bean.UserInfoRespDto
import com.melvilor.app.remote.bean.UserLoginRespDto
import com.melvilor.app.remote.bean.WechatBindReqDto
import com.melvilor.app.remote.bean.WechatLoginReqDto
import com.melvilor.app.remote.service.StockpediaApiService
import com.huantansheng.easyphotos.models.album.entity.Photo

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Holds no state of its own beyond the two injected collaborators, so separate instances behave
 * identically.
 */
class PersonalRespository : KoinComponent {

    /**
     * Koin resolves this lazily on first access, so the service must be registered in a loaded
     * Koin module before any method here runs.
     */
    private val stockpediaApiService: StockpediaApiService by inject()
    private val spUtils: SPUtils by inject()

    fun getPrivacyPolicy(): Single<ProtocolDocContentDto> {
        // Protocol documents are fetched by key, and this method and getUserAgreement differ only
        // in the key string. Both pass RxHelper a scheduler built on the shared network executor,
        // while most calls below use its default overload.
        return stockpediaApiService.userProtocol("privacy_policy")
            .compose(RxHelper.singleToMain(Schedulers.from(AppExecutors.NETWORK.executor)))
    }

    fun getUserAgreement(): Single<ProtocolDocContentDto> {
        return stockpediaApiService.userProtocol("user_protocol")
            .compose(RxHelper.singleToMain(Schedulers.from(AppExecutors.NETWORK.executor)))
    }

    fun getLoginPhoneCode(phone: String): Single<EmptyDto> {
        return stockpediaApiService.getPhoneCode(phone)
            .compose(RxHelper.singleToMain(Schedulers.from(AppExecutors.NETWORK.executor)))
    }

    /**
     * Emits the units elapsed, 0 through countTime, the first value with no delay and then one per
     * unit, and then completes. For example, countTime = 60 with SECONDS emits 0..60, with the last
     * value at 60 s.
     */
    fun getSmsCodeCountdown(countTime: Long, unit: TimeUnit): Flowable<Long> {
        return Flowable.intervalRange(0, countTime + 1, 0L, 1, unit).compose(RxHelper.flowableToMain())
    }

    fun phoneCodeLogin(phone: String, code: String): Single<UserLoginRespDto> {
        // delaySubscription holds the request back for 500 ms after subscribe. Disposing within
        // that window means the login request is never sent.
        return stockpediaApiService.phoneLogin(phone, code).delaySubscription(500, TimeUnit.MILLISECONDS).compose(RxHelper.singleToMain())
    }

    fun wechatLogin(code: String): Single<UserLoginRespDto> {
        return stockpediaApiService
            .wxLogin(WechatLoginReqDto().apply { this.code = code })
            .delaySubscription(500, TimeUnit.MILLISECONDS)
            .compose(RxHelper.singleToMain())
    }

    fun loadAccessToken(): String {
        // Reads the value storageAccessToken writes under the same key, so the two key strings
        // must stay identical. When nothing has been stored, SPUtils returns its default value.
        return spUtils.getString("sp_access_token")
    }

    fun storageAccessToken(accessToken: String): Unit {
        spUtils.put("sp_access_token", accessToken)
    }

    fun loadUserInfo(): UserInfoDto {
        // Only nick_name and avatar_url are restored, because storageUserInfo saves just these
        // two. Any other UserInfoDto fields keep their constructor defaults.
        return UserInfoDto().apply {
            nick_name = spUtils.getString("sp_nick_name")
            avatar_url = spUtils.getString("sp_avatar_url")
        }
    }

    fun getUserInfo(): Single<UserInfoRespDto> {
        // This only fetches from the network and writes nothing to SPUtils. A caller must pass the
        // result to storageUserInfo if loadUserInfo should see it later.
        return stockpediaApiService.getUserinfo().compose(RxHelper.singleToMain())
    }

    fun storageUserInfo(userInfoDto: UserInfoDto): Unit {
        spUtils.put("sp_nick_name", userInfoDto.nick_name)
        spUtils.put("sp_avatar_url", userInfoDto.avatar_url)
    }

    fun getDocMarkStat(): Single<DocMarkStatDto> {
        return stockpediaApiService.getDocMarkStat().compose(RxHelper.singleToMain())
    }

    fun getMyCommentDocs(): ListLiveDataSourceFactory<MyCommentDataSource, CommentDocVo> {
        // Each call returns a new factory whose dataSourceCreate builds a fresh
        // MyCommentDataSource every time it is invoked. The share, bookmark and history methods
        // follow the same pattern with their own source types.
        return object : ListLiveDataSourceFactory<MyCommentDataSource, CommentDocVo>() {
            override fun dataSourceCreate(): MyCommentDataSource {
                return MyCommentDataSource()
            }
        }
    }

    fun getMyShareDocs(): ListLiveDataSourceFactory<MyShareDataSource, ShareDocVo> {
        return object : ListLiveDataSourceFactory<MyShareDataSource, ShareDocVo>() {
            override fun dataSourceCreate(): MyShareDataSource {
                return MyShareDataSource()
            }
        }
    }

    fun getMyBookMarkDocs(): ListLiveDataSourceFactory<MyBookMarkDataSource, BookMarkDocVo> {
        return object : ListLiveDataSourceFactory<MyBookMarkDataSource, BookMarkDocVo>() {
            override fun dataSourceCreate(): MyBookMarkDataSource {
                return MyBookMarkDataSource()
            }
        }
    }

    fun deleteDocMyBookMark(persistenceIds: List<String>): Single<EmptyDto> {
        // Reuses the collectDoc endpoint rather than a dedicated delete call. The add field set to
        // 2 selects this operation, and all the given IDs go out in one request.
        return stockpediaApiService.collectDoc(AddDocCollectsDto().apply {
            this.persistence_ids = persistenceIds
            this.add = 2
        }).compose(RxHelper.singleToMain())
    }

    fun getHistoryDocs(): ListLiveDataSourceFactory<HistoryDataSource, HistoryDocVo> {
        return object : ListLiveDataSourceFactory<HistoryDataSource, HistoryDocVo>() {
            override fun dataSourceCreate(): HistoryDataSource {
                return HistoryDataSource()
            }
        }
    }

    fun deleteDocHistory(persistenceIds: List<String>): Single<EmptyDto> {
        val operateDocsDto = OperateDocsDto()
        operateDocsDto.persistence_ids = persistenceIds
        // All IDs are sent in a single request, and an empty list is sent unchanged.
        return stockpediaApiService.delDocHistory(operateDocsDto).compose(RxHelper.singleToMain())
    }

    fun getUserBindInfo(): Single<UserBindInfoDto> {
        return stockpediaApiService.getUserBindInfo().compose(RxHelper.singleToMain())
    }

    fun getBindPhoneCode(phone: String): Single<EmptyDto> {
        // Like getLoginPhoneCode, both code-request calls use the network-executor scheduler,
        // while bindPhone and unbindPhone below use RxHelper's default overload.
        return stockpediaApiService.getBindCode(phone).compose(RxHelper.singleToMain(Schedulers.from(AppExecutors.NETWORK.executor)))
    }

    fun getUnbindPhoneCode(phone: String): Single<EmptyDto> {
        return stockpediaApiService.getUnbindCode(phone).compose(RxHelper.singleToMain(Schedulers.from(AppExecutors.NETWORK.executor)))
    }

    fun bindPhone(phone: String, code: String): Single<EmptyDto> {
        return stockpediaApiService.bindPhone(phone, code).compose(RxHelper.singleToMain())
    }

    fun unbindPhone(phone: String, code: String): Single<EmptyDto> {
        return stockpediaApiService.unbindPhone(phone, code).compose(RxHelper.singleToMain())
    }

    fun bindWechat(code: String): Single<EmptyDto> {
        return stockpediaApiService
            .bindWechat(WechatBindReqDto().apply { this.code = code })
            .compose(RxHelper.singleToMain())
    }

    fun unbindWechat(code: String): Single<EmptyDto> {
        // Unlike bindWechat, the code is passed straight to the service instead of being wrapped
        // in a request DTO.
        return stockpediaApiService.unbindWechat(code).compose(RxHelper.singleToMain())
    }

    fun getContactInfo(): Single<ContactInfoDto> {
        return stockpediaApiService.getContactInfo().compose(RxHelper.singleToMain())
    }

    fun getFeedbackInfo(category: String): Single<FeedbackCategoryDto> {
        return stockpediaApiService.feedbackCategory(category).compose(RxHelper.singleToMain())
    }

    /**
     * 1.上传图片，获取图片地址
     */
    fun articleFeedback(persistenceId: String, type: String, content: String, contact: String, photos: List<Photo> = ArrayList()): Single<EmptyDto> {
        // The uploads must finish before feedbackDoc runs. If any upload fails, the error
        // propagates and no feedback is sent. With no photos the list is empty, so the feedback
        // goes out with an empty img_urls.
        return uploadImages(photos).flatMap { uris ->
            stockpediaApiService.feedbackDoc(AddDocFeedbackDto().apply {
                this.persistence_id = persistenceId
                this.type = type
                this.content = content
                this.contact = contact
                // URLs follow the order in which uploads finished. Because flatMapSingle runs the
                // uploads concurrently, this order can differ from the order of photos.
                this.img_urls = uris.map { it.url }
            })
        }.compose(RxHelper.singleToMain())
    }

    fun opinionFeedback(feedbackCategory: String, text: String, email: String, photos: List<Photo> = ArrayList()): Completable {
        // Uses the same two-step flow as articleFeedback but ends in a Completable, so the caller
        // learns only whether it succeeded or failed.
        return uploadImages(photos).flatMapCompletable { uris ->
            stockpediaApiService.opinionFeedback(FeedbackInfoDto().apply {
                this.feedback_category = feedbackCategory
                this.text = text
                this.email = email
                this.img_urls = uris.map { it.url }
            })
        }.compose(RxHelper.completableToMain())
    }

    // MULTIPLE IMAGES
    private fun uploadImages(photos: List<Photo>): Single<List<UploadImagesResultDto>> = Flowable.fromIterable(photos)
        .flatMapSingle { photo ->
            uploadImage(photo)
        }.toList()

    /**
     * Decoding and compression run synchronously when this method is called, inside the
     * flatMapSingle lambda on the subscribing thread, before the returned Single is subscribed.
     * Only the network call is deferred.
     */
    private fun uploadImage(photo: Photo): Single<UploadImagesResultDto> {
        val bitmap = ImageUtils.getBitmap(photo.path)
        // The second argument is the library's maximum byte size, so quality is lowered with the
        // aim of keeping the result within 500000 bytes.
        val byteArray = ImageUtils.compressByQuality(bitmap, 500000L)
        // The bitmap is recycled right after compression because only byteArray is used from here
        // on. Any use of bitmap past this line would fail.
        bitmap.recycle()
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), byteArray)
        // The file part is named img and keeps the photo's original file name. A separate text
        // part then sends the category value alongside it.
        val requestFilePart = MultipartBody.Part.createFormData("img", photo.name, requestFile)
        val category = RequestBody.create(MediaType.parse("multipart/form-data"), "screenshot")
        return stockpediaApiService.uploadImages(requestFilePart, category)
    }
}
