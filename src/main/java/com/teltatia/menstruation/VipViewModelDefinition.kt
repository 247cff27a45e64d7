/*
 * Gives Koin a definition function that builds a new VipViewModel on each invoke, with its
 * VipRepository resolved from the scope.
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.data.repository.VipRepository
import com.teltatia.menstruation.ui.activity.vip.VipViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object VipViewModelDefinition : (Scope, DefinitionParameters) -> VipViewModel {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): VipViewModel {
        // Koin throws here if the scope cannot resolve a VipRepository.
        val repository = scope.get<VipRepository>()
        return VipViewModel(repository)
    }
}
