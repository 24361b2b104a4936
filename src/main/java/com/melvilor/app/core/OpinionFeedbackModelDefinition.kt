/*
 * Koin factory that creates an OpinionFeedbackModel, injecting the PersonalRespository it shares
 * with FeedbackModel.
 */
package com.melvilor.app.core

import com.melvilor.app.business.main.personal.PersonalRespository
import com.melvilor.app.business.main.personal.feedback.opinion.OpinionFeedbackModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object OpinionFeedbackModelDefinition : Function2<Scope, DefinitionParameters, OpinionFeedbackModel> {
  /**
   * Caller parameters are dropped; the repository comes from the scope with no qualifier, matching
   * the default binding.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): OpinionFeedbackModel = OpinionFeedbackModel(scope.get(PersonalRespository::class, null, null))
}
