/*
 * Koin factory that builds a HotPointTabViewModel on top of the shared MainRespository.
 */
package com.melvilor.app.core

import com.melvilor.app.business.main.MainRespository
import com.melvilor.app.business.main.hotpoint.HotPointTabViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object HotPointTabViewModelDefinition : Function2<Scope, DefinitionParameters, HotPointTabViewModel> {
  /**
   * Passed parameters are ignored, and the null qualifier means Koin resolves the default
   * MainRespository definition.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): HotPointTabViewModel = HotPointTabViewModel(scope.get(MainRespository::class, null, null))
}
