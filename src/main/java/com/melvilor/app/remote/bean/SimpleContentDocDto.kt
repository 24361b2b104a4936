/*
 * Wraps one ContentDocDto, which defaults to a newly constructed instance.
 */
package com.melvilor.app.remote.bean

data class SimpleContentDocDto(var doc_content: ContentDocDto = ContentDocDto())
