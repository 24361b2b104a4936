package com.melvilor.app.business.main.personal.bind

import com.melvilor.app.common.bean.DtoInVo
import com.melvilor.app.remote.bean.UserBindInfoDto

/**
 * Copies the bind info DTO into flat, mutable fields for the UI. fromDto overwrites all five
 * fields. The bound flags depend only on whether each name is non-null.
 */
data class UserBindInfoVo(
    var phone_name: String? = null,
    var phone_number: String? = null,
    var phone_number_bind: Boolean = false,
    var wechat_name: String? = null,
    var wechat_number_bind: Boolean = false,
) : DtoInVo<UserBindInfoDto> {
    override fun fromDto(dto: UserBindInfoDto) {
        this.phone_name = dto.user_bind_info.phone.name
        this.phone_number = dto.user_bind_info.phone.phone
        // The phone counts as bound only when its name is non-null. The number is not checked.
        this.phone_number_bind = dto.user_bind_info.phone.name != null

        this.wechat_name = dto.user_bind_info.wechat.name
        this.wechat_number_bind = dto.user_bind_info.wechat.name != null

    }
}
