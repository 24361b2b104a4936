/*
 * Holds feedback content, contact and image URLs; type defaults to "1".
 */
package com.melvilor.app.remote.bean

data class AddDocFeedbackDto(
    var content: String = "",
    var type: String = "1",
    var contact: String = "",
    var img_urls: List<String> = ArrayList()
) : OperateDocDto()
