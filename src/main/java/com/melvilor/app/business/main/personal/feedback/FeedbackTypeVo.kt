/*
 * One feedback category. fromDto overwrites both defaults: value becomes type and text becomes
 * type_name.
 */
package com.melvilor.app.business.main.personal.feedback

import com.melvilor.app.common.bean.DtoInVo
import com.melvilor.app.remote.bean.FeedbackCategoryInfoDto

/**
 * 反馈类型
 */
data class FeedbackTypeVo(var type: String = "1", var type_name: String = "") : DtoInVo<FeedbackCategoryInfoDto> {
    override fun fromDto(dto: FeedbackCategoryInfoDto) {
        this.type = dto.value
        this.type_name = dto.text

    }

}
