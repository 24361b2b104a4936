package com.melvilor.app.business.main.recommend

object RecommendConstants {

    const val RX_RECOMMEND_SEARCH = "RX_RECOMMEND_SEARCH"

    /**
     *  hd	互动
     *  gg	公告
     *  wx 微信
     *  yb	研报
     *  xw	新闻
     *  dy   调研
     */
    enum class ArticleType(val type: String) {
        /**
         * Each entry carries the short category code listed in the comment above.
         */
        NOTICE("gg"),//公告
        RESEARCH("yb"),//研报
        RECOMMEND("hd"),//互动
        INSTITUTIONAL("dy"),//机构调研
        NEWS("xw"),//新闻
        WECHAT_ARTICLE("wx");//公众号文章
    }

    /**
     * The fragment builds its tabs from doc_types, not from these titles.
     */
    enum class RecommendTab(val titleName: String) {
        RECOMMEND("推荐"),
        NOTICE("公告"),
        RESEARCH("研报"),
        NEWS("新闻"),
        WECHAT_ARTICLE("公众号文章"),
        INVESTOR("投资者关系"),
        INSTITUTIONAL("机构调研"),
    }
}
