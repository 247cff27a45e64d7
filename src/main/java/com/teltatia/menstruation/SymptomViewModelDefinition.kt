/*
 * Gives Koin a definition function that builds a new SymptomViewModel on each invoke, with its
 * SymptomRepository resolved from the calling scope.
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.data.repository.SymptomRepository
import com.teltatia.menstruation.ui.activity.symptom.SymptomViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SymptomViewModelDefinition : (Scope, DefinitionParameters) -> SymptomViewModel {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): SymptomViewModel {
        // Koin throws here if the scope cannot resolve a SymptomRepository.
        val repository = scope.get<SymptomRepository>()
        return SymptomViewModel(repository)
    }
}
