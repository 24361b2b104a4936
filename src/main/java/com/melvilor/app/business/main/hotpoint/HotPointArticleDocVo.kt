/*
 * Holds one hot-point article for display and is filled in place from a HotArticleDto by fromDto,
 * which flattens the nested doc_info fields into top-level properties.
 */
package com.melvilor.app.business.main.hotpoint

import com.melvilor.app.common.bean.DtoInVo
import com.melvilor.app.remote.bean.HotArticleDto
import com.melvilor.app.remote.bean.HotCompanyDto

data class HotPointArticleDocVo(
    var hotPointType:String? = null,

    var item_id:String? = null,

    var name:String = "",

    var title:String = "",

    var url:String = "",

    var tag:List<String> = arrayListOf(),

    var attrs:List<String> = arrayListOf(),

    var share_count:Long? = null,

    var comment_count:Long? = null,

    var publishtime:String = "",

    var hot_company:List<HotCompanyDto> = arrayListOf(),

    var amount:Long = 0,

    var amplitude:Double = 0.0
):DtoInVo<HotArticleDto>{

    /**
     * Overwrites only the assigned fields, so hotPointType and share_count keep whatever values
     * they held before the call.
     */
    override fun fromDto(dto: HotArticleDto) {
        name = dto.name
        tag = dto.tag
        amount = dto.amount
        amplitude = dto.amplitude
        hot_company = dto.hot_company
        // From here on, each value is read from the nested dto.doc_info object.
        item_id = dto.doc_info.id
        title = dto.doc_info.title
        url = dto.doc_info.url
        attrs = dto.doc_info.attrs
        comment_count = dto.doc_info.comment_num
        publishtime = dto.doc_info.publishtime
    }

}
