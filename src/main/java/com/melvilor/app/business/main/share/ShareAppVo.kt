/*
 * Holds a share type and app link; only the link is filled from a ShareAppDto.
 */
package com.melvilor.app.business.main.share

import com.melvilor.app.common.bean.DtoInVo
import com.melvilor.app.remote.bean.ShareAppDto

data class ShareAppVo constructor(
    var type: String = "",
    var app_link: String = ""
):
    DtoInVo<ShareAppDto> {

    override fun fromDto(dto: ShareAppDto) {
        // type keeps whatever value it already had.
        this.app_link = dto.app_link
    }

}
