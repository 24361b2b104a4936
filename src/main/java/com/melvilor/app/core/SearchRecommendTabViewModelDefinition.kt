/*
 * Koin factory that builds a SearchRecommendTabViewModel using the MainRespository resolved from
 * the current scope.
 */
package com.melvilor.app.core

import com.melvilor.app.business.main.MainRespository
import com.melvilor.app.business.main.recommend.search.SearchRecommendTabViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SearchRecommendTabViewModelDefinition : Function2<Scope, DefinitionParameters, SearchRecommendTabViewModel> {
  /**
   * DefinitionParameters passed in are unused; the repository is requested without a qualifier, so
   * the default binding is chosen.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): SearchRecommendTabViewModel = SearchRecommendTabViewModel(scope.get(MainRespository::class, null, null))
}
