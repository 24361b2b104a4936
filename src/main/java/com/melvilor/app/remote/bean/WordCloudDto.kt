/*
 * Pairs a keywords string with an Int stat_num, defaulting to empty and zero.
 */
package com.melvilor.app.remote.bean

data class WordCloudDto(
    var keywords: String = "",
    var stat_num: Int = 0
)
