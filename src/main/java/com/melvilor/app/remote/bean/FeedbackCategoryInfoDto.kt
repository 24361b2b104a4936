/*
 * Pairs text with a value; value defaults to the string "0", not empty.
 */
package com.melvilor.app.remote.bean

data class FeedbackCategoryInfoDto(var text: String = "", var value: String = "0")
