/*
 * Holds content, avatar, nickname and publish time strings plus a DocDto list.
 */
package com.melvilor.app.remote.bean

data class SquareDocDto(var content: String = "", var avatar_url: String = "", var nick_name:String="",var publishtime: String="", var doc: List<DocDto> = ArrayList() )
