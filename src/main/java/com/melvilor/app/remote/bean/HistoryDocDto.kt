package com.melvilor.app.remote.bean

/**
 * As a data class, equals and hashCode use only attrs, comment_num and publishtime, not inherited
 * fields.
 */
data class HistoryDocDto(
    var attrs: List<String> = ArrayList(),

    //评论数量
    var comment_num: Long = 0,
    var publishtime: String = ""
) : DocDto()
