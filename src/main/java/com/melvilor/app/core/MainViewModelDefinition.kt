/*
 * Koin factory producing a MainViewModel backed by the scope's MainRespository.
 */
package com.melvilor.app.core

import com.melvilor.app.business.main.MainRespository
import com.melvilor.app.business.main.MainViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MainViewModelDefinition : Function2<Scope, DefinitionParameters, MainViewModel> {
  /**
   * Lookup uses no qualifier or parameters, so the unnamed repository binding is used.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): MainViewModel = MainViewModel(scope.get(MainRespository::class, null, null))
}
