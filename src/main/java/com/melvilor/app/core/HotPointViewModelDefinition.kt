/*
 * Koin factory that creates a HotPointViewModel wired to the scope's MainRespository.
 */
package com.melvilor.app.core

import com.melvilor.app.business.main.MainRespository
import com.melvilor.app.business.main.hotpoint.HotPointViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object HotPointViewModelDefinition : Function2<Scope, DefinitionParameters, HotPointViewModel> {
  /**
   * Nothing from the caller's DefinitionParameters reaches the view model; its only input is the
   * resolved repository.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): HotPointViewModel = HotPointViewModel(scope.get(MainRespository::class, null, null))
}
