/*
 * Gives Koin a definition function that builds a new AllDiaryViewModel on each invoke, taking its
 * AllDiaryRepository from the calling scope.
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.data.repository.AllDiaryRepository
import com.teltatia.menstruation.ui.activity.alldiary.AllDiaryViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AllDiaryViewModelDefinition : (Scope, DefinitionParameters) -> AllDiaryViewModel {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): AllDiaryViewModel {
        // Koin throws here if the scope cannot resolve an AllDiaryRepository.
        val repository = scope.get<AllDiaryRepository>()
        return AllDiaryViewModel(repository)
    }
}
