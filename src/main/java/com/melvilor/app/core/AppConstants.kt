/*
 * Holds route path strings of the form "/group/Name" plus an interceptor name. Most personal
 * screens are built at compile time from the private prefix, so LOGIN_ACTIVITY becomes
 * "/personal/LoginActivity". The main, agreement, search and detail paths are written out in full.
 */
package com.melvilor.app.core

object AppConstants {
    /**
     * Changing this prefix changes every path built from it but leaves the fully written "/main/"
     * and "/detail/" paths untouched.
     */
    private const val ACTIVITY = "/personal/"

    // 拦截器
    const val AUTHORIZATION_INTERCEPTOR = "AuthorizationInterceptor"

    //主模块单Activity项目
    const val MAIN_ACTIVITY = "/main/MainActivity"

    //登录界面
    const val LOGIN_ACTIVITY = ACTIVITY + "LoginActivity"

    //绑定手机号
    const val BIND_ACTIVITY = ACTIVITY + "BindActivity"

    //设置界面
    const val SETTING_ACTIVITY = ACTIVITY + "SettingActivity"

    //访问记录界面
    const val HISTORY_ACTIVITY = ACTIVITY + "HistoryActivity"

    //联系我们界面
    const val CONTACT_ACTIVITY = ACTIVITY + "ContactActivity"

    //我的分享界面
    const val MY_SHARE_ACTIVITY = ACTIVITY + "MyShareActivity"

    //我的收藏界面
    const val MY_BOOK_MARK_ACTIVITY = ACTIVITY + "MyBookMarkActivity"

    //我的评论界面
    const val MY_COMMENT_ACTIVITY = ACTIVITY + "MyCommentActivity"

    //版本意见反馈
    const val OPINION_FEEDBACK_ACTIVITY = ACTIVITY + "OpinionFeedbackActivity"

    //用户注册协议和隐私政策
    const val AGREEMENT_POLICY_ACTIVITY = "/main/AGREEMENT_POLICY_ACTIVITY"

    //解决方案反馈
    const val FEEDBACK_ACTIVITY = ACTIVITY + "FeedbackActivity"

    //搜索推荐界面
    const val SEARCH_RECOMMEND_ACTIVITY = "/main/SearchRecommendActivity"

    //用户注册协议
    const val USER_AGREEMENT_FRAGMENT = ACTIVITY + "UserAgreementFragment"

    //隐私条款
    const val PRIVACY_POLICY_FRAGMENT = ACTIVITY + "PrivacyPolicyFragment"

    // 文档详细界面
    const val DOC_DETAIL_ACTIVITY = "/detail/DocDetailActivity"
}
