/*
 * Describes whether the app is current, whether updating is forced, the newest version and its
 * link.
 */
package com.melvilor.app.remote.bean

data class AppUpdateResultDto(
    // 当前app是否为最新版本
    var latest: Boolean = true,
    var force_update: Boolean = false,
    // app最新版本
    var new: String = "",
    // app更新链接
    var update_url: String = ""
)
