/*
 * Result of an image upload, holding the returned URL string.
 */
package com.melvilor.app.remote.bean

data class UploadImagesResultDto(var url: String= "")
