package com.melvilor.app.remote.bean

/**
 * As a data class, equals, hashCode and toString use only these five fields, not doc_id, title or
 * url inherited from DocDto. collect: whether the reader has this document in the bookmarks.
 */
data class ContentDocDto(var content: String = "",
                         var type: String = "",
                         var attrs: List<String> = ArrayList(),
                         var publishtime: String = "",
                         var collect: Boolean = false) : DocDto()
