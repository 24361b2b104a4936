/*
 * Holds string keys for two event names, each key equal to its constant's name.
 */
package com.melvilor.app.business.main

object MainConstants {

    /**
     * 推荐文章精选列表隐藏事件
     */
    const val RX_RECOMMEND_ARTICLES_HIDE_EVENT: String = "RX_RECOMMEND_ARTICLES_HIDE_EVENT"

    /**
     * 评论组件拖动事件
     */
    const val RX_COMMENT_MOVE_EVENT = "RX_COMMENT_MOVE_EVENT"
}
