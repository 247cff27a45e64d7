/*
 * Gives Koin a definition function that builds a new WithdrawViewModel on each invoke, with its
 * WithdrawRepository resolved from the calling scope.
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.data.repository.WithdrawRepository
import com.teltatia.menstruation.ui.activity.withdraw.WithdrawViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object WithdrawViewModelDefinition: (Scope, DefinitionParameters) -> WithdrawViewModel{
    override fun invoke(scope: Scope, parameter: DefinitionParameters): WithdrawViewModel {
        // Resolution fails with a Koin exception when no WithdrawRepository is registered.
        val repository = scope.get<WithdrawRepository>()
        return WithdrawViewModel(repository)
    }
}
