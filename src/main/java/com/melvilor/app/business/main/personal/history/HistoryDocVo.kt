package com.melvilor.app.business.main.personal.history

import com.melvilor.app.common.bean.DtoInVo
import com.melvilor.app.remote.bean.HistoryDocDto

data class HistoryDocVo (
    var item_id: String? = null,
    var title: String = "",
    var url: String = "",
    var attrs: List<String> = ArrayList(),
    var publishtime: String = "",
    var comment_count: Long = 0L,
    //是否被选中
    var isSelected: Boolean = false
    ):DtoInVo<HistoryDocDto> {
    /**
     * isSelected is not taken from the dto and keeps its current value; item_id comes from doc_id.
     */
    override fun fromDto(dto: HistoryDocDto) {
        item_id = dto.doc_id
        title = dto.title
        url = dto.url
        attrs = dto.attrs
        comment_count = dto.comment_num
        publishtime = dto.publishtime
    }
}
