/*
 * Holds code and fromid strings, empty by default, compared field by field as a data class.
 */
package com.melvilor.app.remote.bean

data class WechatLoginReqDto(
    var code: String = "",
    var fromid: String = ""
)
