/*
 * One share option: a type code for click dispatch, an icon resource, a label and an isShow flag.
 */
package com.melvilor.app.business.main.share

data class ShareTypeVo (
    var type: String = "1",
    var type_img_id: Int = 0,
    var type_name: String = "",
    var isShow: Boolean = true
)
