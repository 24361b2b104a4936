/*
 * Open class holding a nickname and avatar URL, both empty strings by default.
 */
package com.melvilor.app.remote.bean

open class UserInfoDto(
    var nick_name: String = "",
    var avatar_url: String = ""
)
