/*
 * Holds one page of search results with paging counts, descriptions, tag statistics, and word and
 * tag aggregations.
 */
package com.melvilor.app.remote.bean

class SearchDocResultDto {
    var page: Long = 0L
    var size: Long = 0L
    var total: Long = 0L
    var desc = ArrayList<SearchDescDto>()
    var search_result=ArrayList<SearchResultDto>()
    var tag_agg_stat=ArrayList<SearchTagAggStatDto>()
    var word_agg=ArrayList<WordAggDto>()
    var tag_agg=HashMap<String,ArrayList<TagAggDto>>()
}
