/*
 * Bookmark record extending DocDto, in which publishtime defaults to empty rather than null.
 */
package com.melvilor.app.remote.bean

data class BookMarkDocDto(
    var attrs: List<String> = ArrayList(),
    var publishtime: String = ""
) : DocDto()
