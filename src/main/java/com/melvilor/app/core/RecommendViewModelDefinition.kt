/*
 * Koin factory producing a RecommendViewModel whose only dependency is the scope's
 * MainRespository.
 */
package com.melvilor.app.core

import com.melvilor.app.business.main.MainRespository
import com.melvilor.app.business.main.recommend.RecommendViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RecommendViewModelDefinition : Function2<Scope, DefinitionParameters, RecommendViewModel> {
  /**
   * Qualifier and parameters are both null, so Koin returns the default MainRespository
   * definition.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): RecommendViewModel = RecommendViewModel(scope.get(MainRespository::class, null, null))
}
