/*
 * Carries the category list that the feedback screen displays.
 */
package com.melvilor.app.business.main.personal.feedback

data class FeedbackVo(var feedbackTypeList: ArrayList<FeedbackTypeVo> = arrayListOf())
