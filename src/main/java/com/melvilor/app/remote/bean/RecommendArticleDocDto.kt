/*
 * Wraps recommended articles in a mutable result list; data class equality compares only that
 * list.
 */
package com.melvilor.app.remote.bean

data class RecommendArticleDocDto(
        var result:MutableList<ArticleDocDto> = ArrayList()
)
