/*
 * Gives Koin a definition function that builds a new LuckyWheelViewModel on each invoke, with the
 * LuckyWheelRepository it needs resolved from the calling scope.
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.data.repository.LuckyWheelRepository
import com.teltatia.menstruation.ui.activity.luckyWheel.LuckyWheelViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object LuckyWheelViewModelDefinition : (Scope, DefinitionParameters) -> LuckyWheelViewModel {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): LuckyWheelViewModel {
        // Koin throws here if the scope cannot resolve a LuckyWheelRepository.
        val repository = scope.get<LuckyWheelRepository>()
        return LuckyWheelViewModel(repository)
    }
}
