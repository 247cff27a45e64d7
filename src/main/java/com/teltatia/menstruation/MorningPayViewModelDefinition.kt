/*
 * Gives Koin a definition function that builds a new MorningPayViewModel on each invoke, with the
 * MorningPayRepository it needs resolved from the calling scope.
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.data.repository.MorningPayRepository
import com.teltatia.menstruation.ui.activity.morningPay.MorningPayViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MorningPayViewModelDefinition : (Scope, DefinitionParameters) -> MorningPayViewModel {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): MorningPayViewModel {
        // Koin throws here if the scope cannot resolve a MorningPayRepository.
        val repository = scope.get<MorningPayRepository>()
        return MorningPayViewModel(repository)
    }
}
