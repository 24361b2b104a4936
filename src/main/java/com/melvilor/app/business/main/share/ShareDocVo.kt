/*
 * Row model for a shared document, filled from a ContentDocDto; the dto's doc_id becomes item_id,
 * which the list adapter later sends as persistence_id.
 */
package com.melvilor.app.business.main.share

import com.melvilor.app.common.bean.DtoInVo
import com.melvilor.app.remote.bean.ContentDocDto

data class ShareDocVo constructor(
    var item_id: String? = null,
    var title: String = "",
    var content: String = "",
    var attrs: List<String> = mutableListOf(),
    var publishtime: String = ""
):
    DtoInVo<ContentDocDto> {
    override fun fromDto(dto: ContentDocDto) {
        this.item_id = dto.doc_id
        this.title = dto.title
        this.content = dto.content
        // The dto's attrs list replaces the default empty list.
        this.attrs = dto.attrs
        this.publishtime = dto.publishtime
    }

}
