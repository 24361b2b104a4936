/*
 * Holds one bookmarked document for display, filled field by field from its transfer object
 * through fromDto. isSelected is display state only, and fromDto never changes it.
 */
package com.melvilor.app.business.main.personal.bookmark

import com.melvilor.app.common.bean.DtoInVo
import com.melvilor.app.remote.bean.BookMarkDocDto

data class BookMarkDocVo(
    var item_id: String? = null,
    var title: String = "",
    var url: String = "",
    var attrs: List<String> = mutableListOf(),
    var publishtime: String = "",
    var isSelected: Boolean = false
) : DtoInVo<BookMarkDocDto> {
    override fun fromDto(dto: BookMarkDocDto) {
        // The transfer object's doc_id becomes item_id here.
        this.item_id = dto.doc_id
        this.title = dto.title
        this.url = dto.url
        // The list itself is assigned, not copied, so it stays shared with the transfer object.
        this.attrs = dto.attrs
        this.publishtime = dto.publishtime
    }
}
