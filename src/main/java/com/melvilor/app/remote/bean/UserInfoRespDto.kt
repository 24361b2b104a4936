/*
 * Wraps one UserInfoDto, using an empty default instance when none is given.
 */
package com.melvilor.app.remote.bean

data class UserInfoRespDto(var user_info: UserInfoDto = UserInfoDto())
