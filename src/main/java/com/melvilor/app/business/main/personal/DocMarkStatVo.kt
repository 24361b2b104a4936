/*
 * Turns document mark statistics into three counts by matching each entry's category; other
 * categories are ignored, a missing one stays 0, and a repeated one keeps its last total.
 */
package com.melvilor.app.business.main.personal

import com.melvilor.app.common.bean.DtoInVo
import com.melvilor.app.remote.bean.DocMarkStatDto

data class DocMarkStatVo(
    var commentCount: Int = 0,
    var shareCount: Int = 0,
    var collectCount: Int = 0
) : DtoInVo<DocMarkStatDto> {

    override fun fromDto(dto: DocMarkStatDto) {
        dto.mark_doc_stat.forEach {
            when (it.category) {
                "comment" -> commentCount = it.total
                "collect" -> collectCount = it.total
                "share" -> shareCount = it.total
            }
        }
    }
}
