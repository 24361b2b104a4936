/*
 * Carries a single app link string, empty by default.
 */
package com.melvilor.app.remote.bean

data class ShareAppDto(var app_link: String="")
