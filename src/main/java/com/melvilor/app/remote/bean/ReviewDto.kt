package com.melvilor.app.remote.bean

/**
 * 是否在审核
 */
data class ReviewDto(
    var review: Boolean = true
)
