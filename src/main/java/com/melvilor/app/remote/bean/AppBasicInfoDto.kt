/*
 * Holds a list of img strings, empty rather than null by default.
 */
package com.melvilor.app.remote.bean

data class AppBasicInfoDto(
    var img: List<String> = ArrayList()
)
