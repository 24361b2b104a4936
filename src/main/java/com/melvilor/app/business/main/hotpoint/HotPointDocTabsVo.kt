/*
 * Holds the document tab types and sort types for hot-point documents; fromDto replaces both lists
 * with the DTO's categorys and sort_category lists, assigned without copying.
 */
package com.melvilor.app.business.main.hotpoint

import com.melvilor.app.common.bean.DtoInVo
import com.melvilor.app.remote.bean.DocSortTypeDto
import com.melvilor.app.remote.bean.DocTabsTypeDto
import com.melvilor.app.remote.bean.HotPointDocTabsDto

data class HotPointDocTabsVo(
    var doc_types: List<DocTabsTypeDto> = ArrayList(),
    var sort_types: List<DocSortTypeDto> = ArrayList()
) : DtoInVo<HotPointDocTabsDto> {

    override fun fromDto(dto: HotPointDocTabsDto) {
        this.doc_types = dto.categorys
        this.sort_types = dto.sort_category
    }
}
