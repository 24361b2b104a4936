/*
 * Contact details record that does not extend DocDto. Its fields default to empty strings.
 */
package com.melvilor.app.remote.bean

data class ContactInfoDto(
    var introduction: String = "",
    var email: String = "",
    var qrcode_url: String = "",
    var gzh: String = ""
)
