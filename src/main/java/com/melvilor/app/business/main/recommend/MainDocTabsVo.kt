/*
 * Holds the document tab types; fromDto replaces the list with the one from a MainDocTabsDto,
 * which starts out empty.
 */
package com.melvilor.app.business.main.recommend

import com.melvilor.app.common.bean.DtoInVo
import com.melvilor.app.remote.bean.DocTabsTypeDto
import com.melvilor.app.remote.bean.MainDocTabsDto

data class MainDocTabsVo(

        var doc_types: List<DocTabsTypeDto> = mutableListOf()

) : DtoInVo<MainDocTabsDto> {

    override fun fromDto(dto: MainDocTabsDto) {

        doc_types = dto.doc_types

    }
}
