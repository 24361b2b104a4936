/*
 * Koin factory that builds a RecommendTabViewModel from the MainRespository held in the scope.
 */
package com.melvilor.app.core

import com.melvilor.app.business.main.MainRespository
import com.melvilor.app.business.main.recommend.RecommendTabViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RecommendTabViewModelDefinition : Function2<Scope, DefinitionParameters, RecommendTabViewModel> {
  /**
   * The unqualified lookup ignores any DefinitionParameters, so every instance gets the same
   * default repository binding.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): RecommendTabViewModel = RecommendTabViewModel(scope.get(MainRespository::class, null, null))
}
