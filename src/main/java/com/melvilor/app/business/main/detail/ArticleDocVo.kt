/*
 * Article data for display, filled in place from an ArticleDocDto. Its defaults give empty text
 * and empty lists until fromDto runs.
 */
package com.melvilor.app.business.main.detail

import com.melvilor.app.common.bean.DtoInVo
import com.melvilor.app.remote.bean.ArticleDocDto

data class ArticleDocVo(
    var item_id: String? = null,
    var title: String = "",
    var url: String = "",
    var abstract: String = "",
    var img_urls: List<String> = ArrayList(),
    var attrs: List<String> = ArrayList(),
    var share_count: Long? = null,
    var comment_count: Long? = null,
    var publishtime: String? = null,
    var collect: Boolean = false
) : DtoInVo<ArticleDocDto> {

    /**
     * Overwrites every field of this instance from the DTO, so an existing object can be refilled.
     * The DTO's persistent_id becomes item_id, and the other fields keep their names.
     */
    override fun fromDto(dto: ArticleDocDto) {
        item_id = dto.persistent_id

        title = dto.title
        abstract = dto.abstract

        url = dto.url
        img_urls = dto.img_urls
        attrs = dto.attrs

        share_count = dto.share_count
        comment_count = dto.comment_count

        publishtime = dto.publishtime
        collect = dto.collect
    }
}
