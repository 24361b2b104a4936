/*
 * Koin factory that creates a SearchRecommendViewModel backed by the scope's MainRespository.
 */
package com.melvilor.app.core

import com.melvilor.app.business.main.MainRespository
import com.melvilor.app.business.main.recommend.search.SearchRecommendViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SearchRecommendViewModelDefinition : Function2<Scope, DefinitionParameters, SearchRecommendViewModel> {
  /**
   * Any caller parameters are ignored, and with no qualifier Koin supplies the unnamed
   * MainRespository binding.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): SearchRecommendViewModel = SearchRecommendViewModel(scope.get(MainRespository::class, null, null))
}
