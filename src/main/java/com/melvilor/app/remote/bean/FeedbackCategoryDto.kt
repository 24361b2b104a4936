/*
 * Data class wrapping a list of FeedbackCategoryInfoDto entries, empty by default.
 */
package com.melvilor.app.remote.bean

data class FeedbackCategoryDto(var feedback_category_info: List<FeedbackCategoryInfoDto> = ArrayList())
