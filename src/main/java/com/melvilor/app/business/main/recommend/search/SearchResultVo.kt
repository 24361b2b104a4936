/*
 * Holds one search hit for display. fromDto copies id, title, url, attrs and publish time from a
 * SearchResultDto.
 */
package com.melvilor.app.business.main.recommend.search

import com.melvilor.app.common.bean.DtoInVo
import com.melvilor.app.remote.bean.SearchResultDto

data class SearchResultVo(
    var item_id: String? = null,
    var title: String = "",
    var url: String = "",
    var attrs: List<String> = mutableListOf(),
    var publishtime: String = "",
    var content: List<String> = mutableListOf()
) :
    DtoInVo<SearchResultDto> {
    override fun fromDto(dto: SearchResultDto) {
        item_id = dto.id
        title = dto.title
        url = dto.url
        attrs = dto.attrs
        publishtime = dto.publishtime
        // A null highlight content leaves content unchanged. That is an empty list by default, or
        // whatever an earlier call set.
        dto.highlight.content?.let { content = it }
    }
}
