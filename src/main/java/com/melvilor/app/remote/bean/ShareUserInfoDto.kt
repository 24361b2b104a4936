/*
 * Holds a nickname, avatar URL and share time, each empty by default.
 */
package com.melvilor.app.remote.bean

data class ShareUserInfoDto(var nickname: String="", var avatar_url:String="",var share_time: String="")
