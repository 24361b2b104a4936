/*
 * Holds one feedback category as a code and a display name, which fromDto copies from a
 * FeedbackCategoryInfoDto's value and text.
 */
package com.melvilor.app.business.main.personal.feedback.opinion

import com.melvilor.app.common.bean.DtoInVo
import com.melvilor.app.remote.bean.FeedbackCategoryInfoDto

data class OpinionFeedbackTypeVo(
    var type: String = "",
    var type_name: String = ""
) : DtoInVo<FeedbackCategoryInfoDto> {

    override fun fromDto(dto: FeedbackCategoryInfoDto) {
        this.type = dto.value
        this.type_name = dto.text
    }
}
