package com.melvilor.app.remote.bean

/**
 * As a data class, equals, hashCode and toString use only these four fields, not doc_id, title or
 * url inherited from DocDto.
 */
data class ContentDocDto(var content: String = "",
                         var type: String = "",
                         var attrs: List<String> = kotlin.collections.ArrayList(),
                         var publishtime: String = "") : DocDto()
