/*
 * Groups a share's category, qrcode, text, link, documents and user info.
 */
package com.melvilor.app.remote.bean

data class AddDocSharesResultDto(
    var category: String = "",
    var qrcode: String = "",
    var share_str: String = "",
    var share_link: String = "",
    var docs: List<ContentDocDto> = ArrayList(),
    var userinfo: ShareUserInfoDto = ShareUserInfoDto()
)
