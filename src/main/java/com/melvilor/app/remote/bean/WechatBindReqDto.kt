/*
 * Carries code and fromid strings, each empty by default; data-class equality compares both.
 */
package com.melvilor.app.remote.bean

data class WechatBindReqDto(
    var code: String = "",
    var fromid: String = ""
)
