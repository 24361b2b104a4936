package com.melvilor.app.core

import com.melvilor.app.business.main.MainViewModel
import com.melvilor.app.business.main.detail.DocDetailViewModel
import com.melvilor.app.business.main.detail.wordcloud.WordCloudViewModel
import com.melvilor.app.business.main.hotpoint.HotPointTabViewModel
import com.melvilor.app.business.main.hotpoint.HotPointViewModel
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
import com.melvilor.app.business.wechat.WechatViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Every ViewModel here is registered with qualifier = null, so Koin looks each one up by its class
 * alone, and only one unqualified definition per class belongs here. None of the factories take
 * arguments or call get(), so this module needs no other module loaded to resolve them. Koin's
 * viewModel builder creates instances through the Android ViewModelStore, so a lambda runs only
 * when its owner holds no instance yet, not on every lookup.
 */
val viewModelModule = module {

    //启动页
    viewModel(qualifier = null) { StartupViewModel() }

    //更新
    viewModel(qualifier = null) { AppUpdateViewModel() }

    ////////////////////////////////首页//////////////////////////////
    //首页
    viewModel(qualifier = null) { MainViewModel() }
    //推荐
    viewModel(qualifier = null) { RecommendViewModel() }
    //推荐tab
    viewModel(qualifier = null) { RecommendTabViewModel() }
    //搜索推荐
    viewModel(qualifier = null) { SearchRecommendViewModel() }
    //搜索推荐tab
    viewModel(qualifier = null) { SearchRecommendTabViewModel() }
    //热榜
    viewModel(qualifier = null) { HotPointViewModel() }
    //热榜tab
    viewModel(qualifier = null) { HotPointTabViewModel() }
    //广场
    viewModel(qualifier = null) { SquareViewModel() }
    //文档详情
    viewModel(qualifier = null) { DocDetailViewModel() }
    //词云
    viewModel(qualifier = null) { WordCloudViewModel() }
    //分享
    viewModel(qualifier = null) { ShareViewModel() }


    ///////////////////////////个人主页//////////////////////////////////////
    //个人中心
    viewModel(qualifier = null) { PersonalViewModel() }
    //发送手机验证码
    viewModel(qualifier = null) { SmsCodeViewModel() }
    //登录
    viewModel(qualifier = null) { LoginViewModel() }
    //微信
    viewModel(qualifier = null) { WechatViewModel() }
    //我的评论
    viewModel(qualifier = null) { MyCommentViewModel() }
    //我的分享
    viewModel(qualifier = null) { MyShareViewModel() }
    //我的收藏
    viewModel(qualifier = null) { MyBookMarkViewModel() }
    //历史
    viewModel(qualifier = null) { HistoryViewModel() }
    //绑定
    viewModel(qualifier = null) { BindViewModel() }

    //意见反馈
    viewModel(qualifier = null) { OpinionFeedbackModel() }
    // FeedbackModel and OpinionFeedbackModel are separate types with separate definitions, so
    // asking for one never returns the other.
    viewModel(qualifier = null) { FeedbackModel() }

}
