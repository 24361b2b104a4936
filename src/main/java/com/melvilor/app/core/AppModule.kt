package com.melvilor.app.core

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.melvilor.app.business.main.MainRespository
import com.melvilor.app.business.main.MainViewModel
import com.melvilor.app.business.main.detail.DocDetailViewModel
import com.melvilor.app.business.main.detail.wordcloud.WordCloudViewModel
import com.melvilor.app.business.main.hotpoint.HotPointTabViewModel
import com.melvilor.app.business.main.hotpoint.HotPointViewModel
import com.melvilor.app.business.main.personal.PersonalRespository
import com.melvilor.app.business.main.personal.PersonalViewModel
import com.melvilor.app.business.main.personal.bind.BindViewModel
import com.melvilor.app.business.main.personal.bookmark.MyBookMarkViewModel
import com.melvilor.app.business.main.personal.comment.MyCommentViewModel
import com.melvilor.app.business.main.personal.feedback.FeedbackModel
import com.melvilor.app.business.main.personal.feedback.opinion.OpinionFeedbackModel
import com.melvilor.app.business.main.personal.history.HistoryViewModel
import com.melvilor.app.business.main.personal.login.LoginViewModel
import com.melvilor.app.business.main.personal.share.MyShareViewModel
import com.melvilor.app.business.main.personal.smscode.SmsCodeViewModel
import com.melvilor.app.business.main.recommend.RecommendTabViewModel
import com.melvilor.app.business.main.recommend.RecommendViewModel
import com.melvilor.app.business.main.recommend.search.SearchRecommendTabViewModel
import com.melvilor.app.business.main.recommend.search.SearchRecommendViewModel
import com.melvilor.app.business.main.share.ShareViewModel
import com.melvilor.app.business.main.square.SquareViewModel
import com.melvilor.app.business.main.update.AppUpdateViewModel
import com.melvilor.app.business.startup.StartupViewModel
import com.melvilor.app.business.wechat.WechatRespository
import com.melvilor.app.business.wechat.WechatViewModel
import com.melvilor.app.core.network.utils.RetrofitUtils
import com.melvilor.app.remote.service.StockpediaApiService
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit

/**
 * Every ViewModel here is registered with qualifier = null, so Koin looks each one up by its class
 * alone, and only one unqualified definition per class belongs here. Each factory gets the
 * repository its constructor takes through get(), which resolves it from the loaded modules, so
 * resposityModule, remoteModule and localModule are loaded with this one. Koin's viewModel builder
 * creates instances through the Android ViewModelStore, so a lambda runs only when its owner holds
 * no instance yet, not on every lookup.
 */
val viewModelModule = module {

    //启动页
    viewModel(qualifier = null) { StartupViewModel(get()) }

    //更新
    viewModel(qualifier = null) { AppUpdateViewModel(get()) }

    ////////////////////////////////首页//////////////////////////////
    //首页
    viewModel(qualifier = null) { MainViewModel(get()) }
    //推荐
    viewModel(qualifier = null) { RecommendViewModel(get()) }
    //推荐tab
    viewModel(qualifier = null) { RecommendTabViewModel(get()) }
    //搜索推荐
    viewModel(qualifier = null) { SearchRecommendViewModel(get()) }
    //搜索推荐tab
    viewModel(qualifier = null) { SearchRecommendTabViewModel(get()) }
    //热榜
    viewModel(qualifier = null) { HotPointViewModel(get()) }
    //热榜tab
    viewModel(qualifier = null) { HotPointTabViewModel(get()) }
    //广场
    viewModel(qualifier = null) { SquareViewModel(get()) }
    //文档详情
    viewModel(qualifier = null) { DocDetailViewModel(get()) }
    //词云
    viewModel(qualifier = null) { WordCloudViewModel(get()) }
    //分享
    viewModel(qualifier = null) { ShareViewModel(get()) }


    ///////////////////////////个人主页//////////////////////////////////////
    //个人中心
    viewModel(qualifier = null) { PersonalViewModel(get()) }
    //发送手机验证码
    viewModel(qualifier = null) { SmsCodeViewModel(get()) }
    //登录
    viewModel(qualifier = null) { LoginViewModel(get()) }
    //微信
    viewModel(qualifier = null) { WechatViewModel(get()) }
    //我的评论
    viewModel(qualifier = null) { MyCommentViewModel(get()) }
    //我的分享
    viewModel(qualifier = null) { MyShareViewModel(get()) }
    //我的收藏
    viewModel(qualifier = null) { MyBookMarkViewModel(get()) }
    //历史
    viewModel(qualifier = null) { HistoryViewModel(get()) }
    //绑定
    viewModel(qualifier = null) { BindViewModel(get()) }

    //意见反馈
    viewModel(qualifier = null) { OpinionFeedbackModel(get()) }
    // FeedbackModel and OpinionFeedbackModel are separate types with separate definitions, so
    // asking for one never returns the other.
    viewModel(qualifier = null) { FeedbackModel(get()) }

}

val resposityModule = module {
    // Each repository is created once, on first injection, and then reused app-wide.
    single { MainRespository() }
    single { PersonalRespository() }
    single { WechatRespository() }
}

val remoteModule = module {
    single { RetrofitUtils.retrofit() }
    // Built from the Retrofit single above, so every injected service shares its configuration.
    single { get<Retrofit>().create(StockpediaApiService::class.java) }

    // WeChat SDK client, registered with the app id on creation
    single<IWXAPI> { WXAPIFactory.createWXAPI(Utils.getApp(), "YOUR_WECHAT_APP_ID", true).apply {
        registerApp("YOUR_WECHAT_APP_ID")
    } }
}

val localModule = module {
    // All injections share this one named preferences file.
    single { SPUtils.getInstance("melvilor-sp") }
}
