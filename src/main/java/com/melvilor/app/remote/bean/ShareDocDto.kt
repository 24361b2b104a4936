/*
 * Extends DocDto with a thoughts text and an update time string.
 */
package com.melvilor.app.remote.bean

data class ShareDocDto(var thoughts: String="",var update_time: String="") : DocDto()
