/*
 * Feedback form data; category, text and email default to null, and img_urls to an empty list.
 */
package com.melvilor.app.remote.bean

data class FeedbackInfoDto(var feedback_category: String? = null,
                           var text: String? = null,
                           var email: String? = null,
                           var img_urls: List<String> = ArrayList())
