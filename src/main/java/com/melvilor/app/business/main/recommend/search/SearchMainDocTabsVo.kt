/*
 * Holds the doc type tabs for a search. fromDto copies only doc_types from the dto and leaves
 * position and keyword as they were.
 */
package com.melvilor.app.business.main.recommend.search

import com.melvilor.app.common.bean.DtoInVo
import com.melvilor.app.remote.bean.DocTabsTypeDto
import com.melvilor.app.remote.bean.MainDocTabsDto

data class SearchMainDocTabsVo(
    var position: Int = 0,
    var keyword: String = "",
    var doc_types: List<DocTabsTypeDto> = mutableListOf<DocTabsTypeDto>()
) : DtoInVo<MainDocTabsDto> {

    override fun fromDto(dto: MainDocTabsDto) {
        doc_types = dto.doc_types
    }
}
