/*
 * Holds desc and category strings, both empty by default, extending OperateDocsDto.
 */
package com.melvilor.app.remote.bean

data class AddDocSharesDto(
    var desc: String = "",
    var category: String = ""
) :
    OperateDocsDto()
