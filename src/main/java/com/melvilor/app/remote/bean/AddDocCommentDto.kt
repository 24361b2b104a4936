/*
 * Holds comment content and an optional parent_id, extending OperateDocDto.
 */
package com.melvilor.app.remote.bean

data class AddDocCommentDto(
    var parent_id: String? = null,
    var content: String = ""
) : OperateDocDto()
