package com.melvilor.app.remote.bean

/**
 * 构造协议文章时添加的内容
 */
data class ProtocolDocContentDto(
    var content: String = ""
)
