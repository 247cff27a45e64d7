/*
 * Gives Koin a definition function that builds a new MorningViewModel on each invoke, with its
 * MorningRepository resolved from the calling scope.
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.data.repository.MorningRepository
import com.teltatia.menstruation.ui.activity.morning.MorningViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MorningViewModelDefinition : (Scope, DefinitionParameters) -> MorningViewModel {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): MorningViewModel {
        // Koin throws here if the scope cannot resolve a MorningRepository.
        val repository = scope.get<MorningRepository>()
        return MorningViewModel(repository)
    }
}
