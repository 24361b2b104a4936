/*
 * Mutable search parameters where the query strings q and cq start empty and the analysis and word
 * aggregation flags start false.
 */
package com.melvilor.app.remote.bean

/**
 * 搜索接口参数
 */
class SearchDocDto {
    var s_tag_agg_analysis: Boolean = false
    var s_word_agg: Boolean = false
    var tag_agg_size: Long = 0
    var q: String = ""
    var cq: String = ""

    // 按doc类型搜索
    var doc_type: String = ""
    /**
     * The tag type defaults to ALL, while doc_type starts empty; the three flags below start true.
     */
    var tag_type: String = "ALL"
    var s_tag_agg: Boolean = true
    var s_search: Boolean = true
    var s_desc: Boolean = true
}
