/*
 * Pairs a jwt string with user info, both defaulting to empty values.
 */
package com.melvilor.app.remote.bean

data class UserLoginRespDto(
    var jwt: String = "",
    var user_info: UserInfoDto = UserInfoDto()
)
