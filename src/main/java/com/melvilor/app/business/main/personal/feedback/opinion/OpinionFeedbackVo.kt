/*
 * Carries the category list that init posts through feedbackLiveData.
 */
package com.melvilor.app.business.main.personal.feedback.opinion

import java.util.ArrayList

data class OpinionFeedbackVo(
    var feedbackTypeList: ArrayList<OpinionFeedbackTypeVo> = arrayListOf()
)
