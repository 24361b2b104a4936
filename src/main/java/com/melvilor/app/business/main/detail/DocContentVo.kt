/*
 * Holds one document's display fields, each with a default so an empty instance can be built
 * first. fromDto then copies the text, attributes, publish time and collect flag out of the nested
 * doc_content of a SimpleContentDocDto.
 */
package com.melvilor.app.business.main.detail

import com.melvilor.app.common.bean.DtoInVo
import com.melvilor.app.remote.bean.SimpleContentDocDto

data class DocContentVo(
    var doc_id: String? = null,
    var title: String = "",
    var url: String = "",
    var type: String = "",
    var attrs: List<String> = arrayListOf(),
    var publishtime: String = "",
    var content: String = "",
    var collect: Boolean = false
) : DtoInVo<SimpleContentDocDto> {

    /**
     * Only these five fields come from doc_content; doc_id, url and type keep their values.
     */
    override fun fromDto(dto: SimpleContentDocDto) {
        title = dto.doc_content.title
        content = dto.doc_content.content
        attrs = dto.doc_content.attrs
        publishtime = dto.doc_content.publishtime
        collect = dto.doc_content.collect
    }

}
