/*
 * Koin factory that builds a FeedbackModel around the scope's PersonalRespository.
 */
package com.melvilor.app.core

import com.melvilor.app.business.main.personal.PersonalRespository
import com.melvilor.app.business.main.personal.feedback.FeedbackModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FeedbackModelDefinition : Function2<Scope, DefinitionParameters, FeedbackModel> {
  /**
   * DefinitionParameters go unused; the repository is fetched with no qualifier, so only the
   * unqualified binding is injected.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): FeedbackModel = FeedbackModel(scope.get(PersonalRespository::class, null, null))
}
