/*
 * Gives Koin a definition function that builds a new DiaryViewModel on each invoke, with its
 * DiaryRepository resolved from the given scope.
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.data.repository.DiaryRepository
import com.teltatia.menstruation.ui.activity.diary.DiaryViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object DiaryViewModelDefinition : (Scope, DefinitionParameters) -> DiaryViewModel {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): DiaryViewModel {
        // Resolution fails with a Koin exception if no DiaryRepository is registered.
        val repository = scope.get<DiaryRepository>()
        return DiaryViewModel(repository)
    }
}
