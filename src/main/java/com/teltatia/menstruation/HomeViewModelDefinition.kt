/*
 * Gives Koin a definition function that builds a new HomeViewModel on each invoke, with its
 * HomeRepository resolved from the scope.
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.data.repository.HomeRepository
import com.teltatia.menstruation.ui.fragment.home.HomeViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object HomeViewModelDefinition : (Scope, DefinitionParameters) -> HomeViewModel {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): HomeViewModel {
        // Koin throws here if the scope cannot resolve a HomeRepository.
        val repository = scope.get<HomeRepository>()
        return HomeViewModel(repository)
    }
}
