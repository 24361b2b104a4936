/*
 * Holds an optional add value on top of the fields inherited from OperateDocsDto.
 */
package com.melvilor.app.remote.bean

data class AddDocCollectsDto(
    var add: Int? = null
) : OperateDocsDto()
