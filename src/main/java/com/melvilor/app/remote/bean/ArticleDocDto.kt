/*
 * Mutable article record extending DocDto. Every property has a default, so a no-argument
 * constructor exists.
 */
package com.melvilor.app.remote.bean

/**
 * The counts default to null rather than zero.
 */
data class ArticleDocDto(
    var persistent_id: String? = null,
    var abstract: String = "",
    var img_urls: List<String> = ArrayList(),
    var attrs: List<String> = ArrayList(),
    var share_count: Long? = null,
    var comment_count: Long? = null,
    var publishtime: String? = null,
    //是否收藏
    var collect: Boolean = false) : DocDto()
